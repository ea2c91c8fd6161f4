package com.brarato.modules.contract.new_contract.bean

/**
 * An item handed over with a room (furniture, keys ...) and how many.
 */
class RoomItem {
    var name: String? = null
    var num: Int? = null
}
