package com.brarato.modules.contract.new_contract.bean

/**
 * The contact relationship options (parent, spouse, friend ...) of the settings list.
 */
class Relation {
    var contactrelationship: List<Item>? = null

    class Item {
        var id: Int = 0
        var name: String? = null
    }
}
