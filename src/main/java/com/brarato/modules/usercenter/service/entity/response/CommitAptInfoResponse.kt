package com.brarato.modules.usercenter.service.entity.response

/**
 * Reply of a company (apartment brand) registration; status 4 = waiting for approval.
 */
class CommitAptInfoResponse {
    var companyId: Int = 0
    var status: Int = 0
}
