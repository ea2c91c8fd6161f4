package com.brarato.ui.form.create

import com.brarato.form.model.MultiPickerElement
import com.brarato.service.entity.litepal.Feature

/**
 * Offers only the amenities in use (status 1).
 */
object AmenityOptionFilter : MultiPickerElement.IOptionFilter<Feature> {
    override fun filter(option: Feature): Boolean = option.status == 1
}
