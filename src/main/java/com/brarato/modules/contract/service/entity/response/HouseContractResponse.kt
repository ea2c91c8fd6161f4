package com.brarato.modules.contract.service.entity.response

/**
 * A contract in a house's history. actionStatus 1/2 reservation, 3 under review, 4 online
 * signing, other = signed contract; the matching id field is used for each.
 */
class HouseContractResponse {
    var actionStatus: Int = 0
    var contractId: Int = 0
    var reviewContractId: Int = 0
    var onlineContractId: Int = 0
    var firstName: String? = null
    var rentStart: String? = null
    var rentEnd: String? = null
}
