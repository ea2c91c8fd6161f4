package com.brarato.modules.contract.new_contract.bean

/**
 * Reply of a contract submit: the contract id; fmCheck 1 = saved without an online signing step.
 */
class ContractResponse {
    var contractId: Int = 0
    var fmCheck: Int? = null
}
