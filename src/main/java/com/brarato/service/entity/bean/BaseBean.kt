package com.brarato.service.entity.bean

/**
 * A plain named option for filter lists (e.g. a time range); id identifies it to the server.
 */
open class BaseBean(var name: String? = null, var id: Int = 0) {
    override fun toString(): String = name ?: ""
}
