package com.brarato.modules.billcenter.service.entity.response

/**
 * Payments already made against a bill.
 */
class PaymentPaysResponse {
    var data: List<DataBean>? = null

    /** A payment; status 1 = approved. */
    class DataBean {
        var hasPay: Int = 0
        var status: Int = 0
        var statusStr: String? = null
        var payDateStr: String? = null
        var receTypeStr: String? = null
        var description: String? = null
        var amount: Double = 0.0
    }
}
