package com.brarato.modules.flow.service.entity.response

import java.io.Serializable

/**
 * A bill flow entry (a payment, or one fee line of it). payDate is in ms; income/expenditure hold
 * the totals of its month, filled in by the list.
 */
class BillLogsResponse : Serializable {
    var billId: Int = 0
    var payDate: Long = 0
    var income: Double = 0.0
    var expenditure: Double = 0.0
    var hasPay: Int = 0
    var amount: Double? = null
    var payDateStr: String? = null
    var receTypeStr: String? = null
    var commitUser: String? = null
    var description: String? = null
    var userName: String? = null
    var addressFull: String? = null
    var feeTypeName: String? = null
    var rentStart: String? = null
    var rentEnd: String? = null
}
