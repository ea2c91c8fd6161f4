package com.brarato.modules.house.service.entity.response

/**
 * How many listed houses an estate holds.
 */
class HouseGroupCountRep {
    var estateId: Int = 0
    var estateName: String? = null
    var count: Int = 0
}
