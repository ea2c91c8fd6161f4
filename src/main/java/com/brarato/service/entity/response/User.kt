package com.brarato.service.entity.response

import java.io.Serializable

/**
 * The signed-in user as returned by login and register.
 * userType 1 = not yet a company member (status 1 must register, 4 waits for approval), 2/3 = staff.
 */
class User : Serializable {
    var access_token: String? = null
    var id: Int = 0
    var companyId: Int = 0
    var employeeId: Int = 0
    var superflag: Int = 0
    var photoFull: String? = null
    var mobilePhone: String? = null
    var status: Int = 0
    var userType: Int = 0
}
