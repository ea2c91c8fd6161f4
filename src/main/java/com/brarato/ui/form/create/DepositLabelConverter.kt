/*
 * Turns a deposit count into its label: 0 gives the no-deposit label, 99 gives the custom option,
 * and any other n gives 押n, so 2 gives 押2.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert

object DepositLabelConverter: Convert<Int, String> {
    override fun apply(integer: Int?): String  {
        return when (integer) {
            0 -> "无押金"
            99 -> "押自定义"
            else -> "押$integer"
        }
    }
}
