package com.brarato.service.entity.response

/**
 * A rent reminder row. isCheck and isCheckShow are screen state for batch reminding.
 */
class NoticeResponse {
    var id: Int = 0
    var contractId: Int = 0
    var paymentId: Int = 0
    var billType: Int = 0
    val firstName: String? = null
    var typeName: String? = null
    var noticeDate: String? = null
    var noticeDayStr: String? = null
    var address: String? = null
    var amount: Double = 0.0
    var noticePeriod: Int = 0
    var isCheck: Boolean = false
    var isCheckShow: Boolean = false
}
