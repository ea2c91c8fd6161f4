package com.brarato.modules.contract.service.entity.response

/**
 * Reply of a renewal: the new contract id; fmCheck 1 = no signing by QR code now (paper, or held for approval first).
 */
class RenewalContractResponse {
    var id: Int = 0
    var fmCheck: Int = 0
}
