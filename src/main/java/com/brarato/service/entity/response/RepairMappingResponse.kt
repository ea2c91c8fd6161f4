package com.brarato.service.entity.response

/**
 * Repair catalogue node: area, then category, then item, each holding its children.
 */
class RepairMappingResponse {
    var id: Int = 0
    var name: String? = null
    var child: List<RepairMappingResponse> = emptyList()

    override fun toString(): String = name ?: ""
}
