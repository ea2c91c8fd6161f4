package com.brarato.modules.house.detail.bean

import java.io.Serializable

/**
 * The current tenant of a house and the contract term.
 */
class TenantRes : Serializable {
    var contractId: Int = 0
    var firstName: String? = null
    var mobilePhone: String? = null
    var rentStart: String? = null
    var rentEnd: String? = null
}
