package com.brarato.modules.approval.service.entity.response

/**
 * A contract waiting for (or past) approval, as listed. status: 1 waiting, 5 passed, 10 rejected.
 */
class ContractApprovalResponse {
    var id: Int = 0
    var status: Int = 0
    var reviewUserName: String? = null
    var photoUrlFull: String? = null
    var firstName: String = ""
    var rentStart: String? = null
    var rentEnd: String? = null
    var addressFull: String? = null
}
