package com.brarato.service.entity.response

/**
 * A living-cost item handed over with a house (type and name), offered as a contract default.
 */
class ContractResource {
    var id: Int = 0
    var typeId: Int? = null
    var typeName: String? = null
}
