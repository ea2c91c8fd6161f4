package com.brarato.service.entity.response

import java.io.Serializable

/**
 * An employee; fullDesc is the display text (name with department).
 */
class Employee : Serializable {
    var employeeId: Int = 0
    var fullName: String? = null
    var mobilePhone: String? = null
    var fullDesc: String = ""

    override fun toString(): String = fullDesc
}
