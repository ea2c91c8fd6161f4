/*
 * Condition that holds only when the rentType picker's value is 2.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Condition

internal class RentTypeCondition(private val form: Form) : Condition {
    /**
     * The check reads the form passed to the constructor, not the form passed as the argument.
     */
    override fun execute(form: Form): Boolean {
        val rentType = this.form.getElementByTag("rentType") as PickerElement<Int>?
        return rentType?.value == 2
    }
}
