/*
 * Converts a boolean element to its tag, whatever its current value is.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert

object BooleanElementTagConverter: Convert<Element<Boolean>, String>  {
    override fun apply(element: Element<Boolean>): String {
        return element.tag
    }
}
