package com.brarato.modules.billcenter.service.entity.response

/**
 * A bill and its payments, fetched together.
 */
class PaymentZipResponse(val paymentInfoResponse: PaymentInfoResponse, val paymentPaysResponse: PaymentPaysResponse)
