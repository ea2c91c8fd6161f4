package com.brarato.modules.contract.service.entity.response

/**
 * Reply of a renewal: the new contract id; fmCheck 1 = saved directly (no online signing step).
 */
class RenewalContractResponse {
    var id: Int = 0
    var fmCheck: Int = 0
}
