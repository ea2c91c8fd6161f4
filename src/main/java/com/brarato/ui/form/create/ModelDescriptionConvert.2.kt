package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdentifiableModel

object ModelDescriptionConvert : Convert<IdentifiableModel, String> {
    /**
     * Returns null when the model has no description.
     */
    override fun apply(model: IdentifiableModel): String? {
        return model.description
    }
}
