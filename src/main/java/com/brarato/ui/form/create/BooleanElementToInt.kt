/*
 * Maps a boolean form element to 1 when its value is true, and to 0 when it is false or null.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert

internal object BooleanElementToInt : Convert<Element<Boolean>, Int> {
    override fun apply(element: Element<Boolean>): Int {
        return if (element.value == true) 1 else 0
    }
}
