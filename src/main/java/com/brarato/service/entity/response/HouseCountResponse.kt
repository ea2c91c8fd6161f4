package com.brarato.service.entity.response

/**
 * How many houses the user manages per business type (room, whole house, building).
 */
class HouseCountResponse {
    var roomCount: Int = 0
    var houseCount: Int = 0
    var buildingCount: Int = 0
}
