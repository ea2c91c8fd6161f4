/*
 * One row of the house list; the ids, bizType and status default to 0, and the texts and price
 * default to null.
 */
package com.brarato.modules.house.service.entity.response

/**
 * A house in the house list.
 */
class HouseItemRep {
    var houseId: Int = 0
    var roomId: Int = 0
    var buildingId: Int = 0
    var bizType: Int = 0
    var estateId: Int = 0
    var addressFull: String? = null
    var status: Int = 0
    var statusStr: String? = null
    var price: Float? = null
}
