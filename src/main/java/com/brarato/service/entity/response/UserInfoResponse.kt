package com.brarato.service.entity.response

/**
 * Profile of the signed-in user; gender 0 = female, 1 = male; country is a CountryData id.
 */
class UserInfoResponse {
    var photo: String? = null
    var photoFull: String? = null
    var firstName: String? = null
    var userName: String? = null
    var gender: Int = 0
    var country: Int = 0
    var idCard: String? = null
    var companyId: Int = 0
}
