package com.brarato.modules.billcenter.service.entity.response

/**
 * A bill in detail. hasPay 1 = money in, 2 = money out; status: see BillStatus; paymentType is the
 * bill type; remStatus/remCount describe reminders sent; recordList holds its fee lines.
 */
class PaymentInfoResponse {
    var id: Int = 0
    var contractId: Int = 0
    var status: Int = 0
    var hasPay: Int = 0
    var remStatus: Int = 0
    var remCount: Int = 0
    var paymentType: Int = 0
    var noticeId: Int = 0
    var actionType: Int = 0
    var payment: Double = 0.0
    var leftPayment: Double = 0.0
    var recePayment: Double = 0.0
    var deadLine: String? = null
    var mobilePhone: String? = null
    var firstName: String? = null
    var typeName: String? = null
    var address: String? = null
    var remark: String? = null
    var wasteDate: String? = null
    var operateAccount: String? = null
    var recordList: List<RecordListBean> = emptyList()

    /** A fee line: amount over rentStart..rentEnd; unitFee per unit (0 = one-off). */
    class RecordListBean {
        var typeName: String? = null
        var amount: Double = 0.0
        var hasPay: Int = 0
        var rentStart: String? = null
        var rentEnd: String? = null
        var unitFee: Double = 0.0
        var unit: String? = null
    }
}
