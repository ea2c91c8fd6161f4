package com.brarato.modules.contract.ui.fragment.model

import com.brarato.form.helper.FormValue
import com.google.gson.Gson
import java.io.Serializable

/** Value of the contract form's "roomItems" row: the things handed over with the room. */
class RoomItems(var roomItems: MutableList<Item>? = null) : FormValue, Serializable {

    class Item(var name: String? = null, var num: Int? = null, var remark: String? = null) : Serializable

    override fun toServer(): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        roomItems?.takeIf { it.isNotEmpty() }?.let { map["roomItems"] = Gson().toJson(it) }
        return map
    }

    override fun toString() = roomItems?.takeIf { it.isNotEmpty() }?.let { "${it.size}项" } ?: ""
}
