package com.brarato.modules.billcenter.service.entity.response

import java.io.Serializable

/**
 * A bill of a contract. status: see BillStatus; payment = total, leftPayment = still due;
 * paySource 1/2/3 = the kind of bill list it belongs to; isCurrent marks the current period.
 */
class Bill : Serializable {
    var id: Int = 0
    var typeName: String? = null
    var deadLine: String? = null
    var status: Int = 0
    var hasPay: Int = 0
    var payment: Double = 0.0
    var leftPayment: Double = 0.0
    var paySource: Int = 0
    var isCurrent: Boolean? = null
}
