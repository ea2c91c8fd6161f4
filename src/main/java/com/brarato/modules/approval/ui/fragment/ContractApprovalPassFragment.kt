package com.brarato.modules.approval.ui.fragment

/** Contract approvals that are 已通过 (review status 5). */
class ContractApprovalPassFragment : BaseContractApprovalFragment() {

    override fun getContentTypeMap(map: MutableMap<String, Any?>): MutableMap<String, Any?> {
        map["status"] = 5
        map.values.removeAll { it == null }
        return map
    }
}
