/*
 * Converts a bank element to its tag string and ignores the chosen bank, so the element's key is
 * produced apart from its value.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.BankData

object BankTagConverter : Convert<Element<BankData>, String> {
    override fun apply(element: Element<BankData>):String {
        return element.tag
    }
}
