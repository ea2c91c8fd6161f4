/*
 * Reads an element's tag string and ignores the model it holds; the tag may be null.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdentifiableModel

object ModelElementTagConvert : Convert<Element<IdentifiableModel>, String> {
    override fun apply(element: Element<IdentifiableModel>): String? {
        return element.getTag()
    }
}
