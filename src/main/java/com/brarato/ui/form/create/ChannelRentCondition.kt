/*
 * Form condition that holds only when the element tagged preing exists and its chosen channel has
 * id 15.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.helpers.Condition
import com.brarato.ui.form.ChannelsElement

class ChannelRentCondition(private val form: Form) : Condition {
    override fun execute(form: Form): Boolean {
        // Reads the form passed in at construction, not the execute argument; a missing element or
        // an empty value yields false.
        return when (val element = this.form.getElementByTag("preing") as ChannelsElement?) {
            null -> false
            else -> when (val it = element.value) {
                null -> false
                else -> it.id == 15
            }
        }
    }
}
