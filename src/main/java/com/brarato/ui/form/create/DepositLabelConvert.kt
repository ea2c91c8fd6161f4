/*
 * Builds a display label from the model's description, a slash, and a text for the integer, with
 * fixed texts for 0 and 99.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.litepal.IdentifiableModel

internal object DepositLabelConvert : Convert<DoubleValue<IdentifiableModel, Int>, String> {
    override fun apply(value: DoubleValue<IdentifiableModel, Int>): String =
        value.l.description + " / " + when (value.r) {
            0 -> "无押金"
            99 -> "押自定义"
            else -> "押${value.r}"
        }
}
