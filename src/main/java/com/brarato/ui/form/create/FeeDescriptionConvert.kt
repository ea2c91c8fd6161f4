/*
 * Builds a rent collection label by joining the left model's description, the right number and a
 * unit suffix.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.litepal.IdentifiableModel

// id 为 1 或 5 时显示"天收租"，其余显示"号收租"
object FeeDescriptionConvert : Convert<DoubleValue<IdentifiableModel, Int>, String> {
    override fun apply(value: DoubleValue<IdentifiableModel, Int>): String {
        // For example, id 5 with r = 10 gives the description followed by 10天收租, while id 2 with r
        // = 10 ends in 10号收租.
        return value.l.description + value.r + if (value.l.id == 1 || value.l.id == 5) {
            "天收租"
        } else {
            "号收租"
        }
    }
}
