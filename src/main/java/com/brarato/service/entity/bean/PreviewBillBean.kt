package com.brarato.service.entity.bean

import com.brarato.modules.contract.service.entity.response.PaymentGroupResponse
import java.io.Serializable

/**
 * A previewed bill; isCheck marks it chosen (e.g. as paid at signing).
 */
class PreviewBillBean(val payment: PaymentGroupResponse.Payment, var isCheck: Boolean) : Serializable
