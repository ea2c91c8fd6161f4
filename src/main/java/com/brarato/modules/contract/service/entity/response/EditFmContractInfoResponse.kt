package com.brarato.modules.contract.service.entity.response

/**
 * A tenant contract under edit: the contract and its tenant.
 */
class EditFmContractInfoResponse {
    var contractInfo: ContractInfoResponse? = null
    var flatmate: EditFlatmate? = null
}
