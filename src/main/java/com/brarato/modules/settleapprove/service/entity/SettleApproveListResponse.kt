package com.brarato.modules.settleapprove.service.entity

/**
 * A check-out waiting for approval. unrentStatus 1 waiting, 2 passed, 4 rejected (approvalRemark).
 */
class SettleApproveListResponse {
    var id: Int = 0
    var contractId: Int = 0
    var address: String? = null
    var unrentStatus: Int = 0
    var unrentStatusName: String? = null
    var approvalRemark: String? = null
    var unrentEmployee: String? = null
    var rentCycle: String? = null
    var payment: Double = 0.0
}
