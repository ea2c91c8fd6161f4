package com.brarato.modules.contract.service.entity.response

/**
 * A contract with its person, for the combined detail screen.
 */
class IntegratedContractResponse {
    var contractInfo: ContractInfoResponse? = null
    var contractPerson: ContractPersonResponse? = null
}
