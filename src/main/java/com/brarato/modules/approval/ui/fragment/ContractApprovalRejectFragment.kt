package com.brarato.modules.approval.ui.fragment

/** Contract approvals that are 已驳回 (review status 10). */
class ContractApprovalRejectFragment : BaseContractApprovalFragment() {

    override fun getContentTypeMap(map: MutableMap<String, Any?>): MutableMap<String, Any?> {
        map["status"] = 10
        map.values.removeAll { it == null }
        return map
    }
}
