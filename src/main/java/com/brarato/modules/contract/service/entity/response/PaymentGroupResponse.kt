package com.brarato.modules.contract.service.entity.response

import java.io.Serializable

/**
 * Previewed bills of a contract under one group title (e.g. rent, deposit).
 */
class PaymentGroupResponse {
    var title: String = ""
    var payments: List<Payment> = emptyList()

    class Payment : Serializable {
        var id: Int = 0
        var typeId: Int = 0
        var typeName: String? = null
        var rentStart: String? = null
        var rentEnd: String? = null
        var deadLine: String? = null
        var payment: Double = 0.0
    }
}
