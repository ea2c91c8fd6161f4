/*
 * Converts an IdentifiableModel to its description string, with no other formatting.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdentifiableModel

object ModelDescriptionConverter: Convert<IdentifiableModel, String> {
    override fun apply(model: IdentifiableModel): String {
        return model.description
    }
}
