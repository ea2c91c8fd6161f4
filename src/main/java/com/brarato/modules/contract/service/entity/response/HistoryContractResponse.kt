package com.brarato.modules.contract.service.entity.response

/**
 * A past contract of a house.
 */
class HistoryContractResponse {
    var contractId: Int = 0
    var billType: Int = 0
    var firstName: String? = null
    var rentStart: String? = null
    var rentEnd: String? = null
    var status: Int = 0
}
