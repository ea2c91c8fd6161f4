/*
 * Turns a float form element into a map by building a FeeItemMap for it.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert

internal object FeeItemConvert : Convert<Element<Float>, HashMap<String, Any?>> {
    override fun apply(element: Element<Float>) =
        FeeItemMap(element)
}
