/*
 * Holds an emergency contact's name and phone as one form value. toServer puts only the non-null
 * fields into the request map, and toString joins the non-null ones with a space.
 */
package com.brarato.modules.contract.ui.fragment.model

import com.brarato.form.helper.FormValue
import java.io.Serializable

/** Emergency contact of a contract person. */
class ContactValue(var contactName: String? = null, var contactPhone: String? = null) : FormValue, Serializable {
    override fun toServer(): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        contactName?.let { map["contactName"] = it }
        contactPhone?.let { map["contactPhone"] = it }
        return map
    }

    override fun toString() = listOfNotNull(contactName, contactPhone).joinToString(" ")
}
