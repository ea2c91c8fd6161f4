package com.brarato.modules.house.service.entity.response

/**
 * The state of a house: vacancy/rent status and, when rented, the contract.
 */
class HouseStatusInfoRep {
    var houseId: Int = 0
    var roomId: Int = 0
    var status: Int = 0
    var statusStr: String? = null
    var contractId: Int? = null
}
