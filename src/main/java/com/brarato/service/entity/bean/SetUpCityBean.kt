package com.brarato.service.entity.bean

/**
 * A city offered when a company is set up.
 */
class SetUpCityBean {
    var cityId: Int = 0
    var name: String? = null
    var chName: String? = null
    var enName: String? = null
}
