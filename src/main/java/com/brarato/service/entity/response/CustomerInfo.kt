package com.brarato.service.entity.response

import java.io.Serializable

/**
 * A prospective tenant. recourceType 1 = private (own) customer, otherwise public pool;
 * demandState 1 normal, 2 urgent, 3 on hold, 4 invalid; channel/status are ChannelData id and state.
 */
class CustomerInfo : Serializable {
    var id: Long = 0
    var fullName: String? = null
    var mobilePhone: String? = null
    var photoUrlFull: String? = null
    var flatmateType: Int? = null
    var recourceType: Int = 0
    var channel: Int? = null
    var status: Int? = null
    var demandStartPrice: Float = 0f
    var demandEndPrice: Float = 0f
    var demandDistrict: String? = null
    var demandMonth: Int? = null
    var demandState: Int = 0
    var rentStart: String? = null
    var demandHouseTypeList: List<Int>? = null
    var demandPointList: List<Int>? = null
}
