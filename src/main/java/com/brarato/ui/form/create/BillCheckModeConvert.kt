/*
 * Maps a bill check mode number to its Chinese label.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert

object BillCheckModeConvert : Convert<Int, String> {
    override fun apply(integer: Int?): String {

        // Only 1 gives the fill-by-total label, and null, 0, 2 or any other value gives the
        // tick-by-bill label.
        return if (integer == null || integer != 1) {
            "按账单勾选"
        } else {
            "按总额填写"
        }
    }
}
