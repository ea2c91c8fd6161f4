package com.brarato.service.entity.response

/**
 * Fields read from an ID card front: birth is yyyyMMdd.
 */
class OutputInfo {
    var name: String? = null
    var sex: String? = null
    var nationality: String? = null
    var birth: String? = null
    var address: String? = null
    var num: String? = null
}
