/*
 * Labels rent type 1 as monthly rent and every other value, null included, as daily rent.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert

object RentTypeLabelConverter: Convert<Int, String> {
    override fun apply(integer: Int?): String  {
        return when (integer) {
            1 -> "月租"
            else -> "日租"
        }
    }
}
