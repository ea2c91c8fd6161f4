package com.brarato.service.entity.response

/**
 * An estate (compound) found in a city, with the district and business area it lies in.
 */
class CompoundResponse {
    var id: Int = 0
    var name: String? = null
    var address: String? = null
    var cityId: Int = 0
    var areaId: Int = 0
    var roadId: Int = 0
    var businessArea: String? = null
}
