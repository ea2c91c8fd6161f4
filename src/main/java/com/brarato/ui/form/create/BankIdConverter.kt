/*
 * Converts a bank element to the value sent for it: the chosen bank's bankId, or null when no bank
 * is chosen.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.BankData

object BankIdConverter : Convert<Element<BankData>, Any> {
    override fun apply(element: Element<BankData>) = element.value?.bankId
}
