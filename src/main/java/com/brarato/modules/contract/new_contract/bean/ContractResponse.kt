package com.brarato.modules.contract.new_contract.bean

/**
 * Reply of a contract submit: the contract id; fmCheck 1 = no signing by QR code now (paper, or held for approval first).
 */
class ContractResponse {
    var contractId: Int = 0
    var fmCheck: Int? = null
}
