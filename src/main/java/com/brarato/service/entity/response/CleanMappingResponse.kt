package com.brarato.service.entity.response

/**
 * A cleaning type; shown in pickers by its name.
 */
class CleanMappingResponse {
    var id: Int = 0
    var name: String? = null

    override fun toString(): String = name ?: ""
}
