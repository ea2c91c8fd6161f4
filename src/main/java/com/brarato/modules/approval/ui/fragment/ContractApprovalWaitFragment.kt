package com.brarato.modules.approval.ui.fragment

/** Contract approvals that are 待审批 (review status 1). */
class ContractApprovalWaitFragment : BaseContractApprovalFragment() {

    override fun getContentTypeMap(map: MutableMap<String, Any?>): MutableMap<String, Any?> {
        map["status"] = 1
        map.values.removeAll { it == null }
        return map
    }
}
