package com.brarato.modules.billcenter.service.entity.response

/**
 * What a contract's refund (or deposit refund) comes to: deposit held and amount to give back.
 */
class PaymentRefundResponse {
    var contractId: Int = 0
    var hasPay: Int = 0
    var typeName: String? = null
    var firstName: String? = null
    var address: String? = null
    var deposit: Double = 0.0
    var refundAmount: Double = 0.0
}
