/*
 * Maps a model to its description string wherever a Convert to text is expected.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdentifiableModel

internal object ModelDescriptionConvert : Convert<IdentifiableModel, String> {
    override fun apply(model: IdentifiableModel) = model.description
}
