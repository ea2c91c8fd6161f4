/*
 * Extracts the id of the model held by an element, or null when the element has no value.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdentifiableModel

object ModelElementIdConvert : Convert<Element<IdentifiableModel>, Any> {
    override fun apply(element: Element<IdentifiableModel>): Int? {
        return element.value?.id
    }
}
