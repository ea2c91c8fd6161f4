/*
 * Only mode 1 reads as paid afterwards; any other, such as 2, reads as prepaid.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert

/** 0 = prepaid, 1 = paid afterwards. */
object PaymentModeToString : Convert<Int, String> {
    override fun apply(mode: Int): String = if (mode == 1) "后付费" else "预付费"
}
