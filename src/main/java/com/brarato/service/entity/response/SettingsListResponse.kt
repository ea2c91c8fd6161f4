package com.brarato.service.entity.response

/**
 * Settings lists asked for by key; only the city list is used.
 */
class SettingsListResponse {
    var citylist: List<CitylistBean> = emptyList()

    class CitylistBean {
        var id: Int = 0
        var name: String? = null
        var chName: String? = null
        var enName: String? = null
    }
}
