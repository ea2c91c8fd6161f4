package com.brarato.service.entity.response

/**
 * Settings lists asked for by key: the cities and the banks, and the dictionaries of SettingsDictionaries.
 */
class SettingsListResponse {
    var citylist: List<CitylistBean> = emptyList()
    var banklist: List<CitylistBean> = emptyList()
    var countrylist: List<CitylistBean> = emptyList()
    var channellist: List<CitylistBean> = emptyList()
    var flatmatetypelist: List<CitylistBean> = emptyList()
    var housemodellist: List<CitylistBean> = emptyList()
    var housestatelist: List<CitylistBean> = emptyList()
    var orientationlist: List<CitylistBean> = emptyList()
    var idcardtypelist: List<CitylistBean> = emptyList()
    var livingcosttypelist: List<CitylistBean> = emptyList()

    class CitylistBean {
        var id: Int = 0
        var name: String? = null
        var chName: String? = null
        var enName: String? = null
        /** A city's districts (and a district's business areas in roadList). */
        var areaList: List<CitylistBean>? = null
        var roadList: List<CitylistBean>? = null
    }
}
