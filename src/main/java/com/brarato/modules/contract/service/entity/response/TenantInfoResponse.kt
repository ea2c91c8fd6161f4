package com.brarato.modules.contract.service.entity.response

/**
 * A tenant of a contract, for editing.
 */
class TenantInfoResponse {
    var flatmate: EditFlatmate? = null
}
