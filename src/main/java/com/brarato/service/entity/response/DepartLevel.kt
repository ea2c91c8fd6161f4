package com.brarato.service.entity.response

/**
 * A department at one level of the company tree; isChoice marks it picked in a filter.
 */
class DepartLevel {
    var id: Int = 0
    var name: String? = null
    var parentId: Int = 0
    var isChoice: Boolean = false
}
