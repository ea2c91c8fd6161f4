/*
 * Labels a right-side integer by appending one suffix when the left model's ID is 1 or 5 and
 * another suffix otherwise; for example, 15 with ID 5 takes the first suffix.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdentifiableModel

internal class RightOptionLabelConvert(private val e: DoublePickerElement<*, *>) : Convert<Int, String> {
    override fun apply(integer: Int): String {
        return integer.toString() + if ((e.leftValue as IdentifiableModel).ID == 1 || (e.leftValue as IdentifiableModel).ID == 5) "天收租" else "号收租"
    }
}
