package com.brarato.modules.contract.service.entity.response

/**
 * A contract linked to another one (e.g. the renewals of a contract).
 */
class ContractResponse {
    var id: Int = 0
    var rentStart: String? = null
    var rentEnd: String? = null
    var status: Int = 0
}
