/*
 * A form condition that returns true when the "paidType" picker holds 3 or the "preing" channel's
 * value has id 15. A missing element or an empty value counts as no match.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Condition
import com.brarato.ui.form.ChannelsElement

object HidePayCondition : Condition {
    override fun execute(form: Form): Boolean {
        val payType = form.getElementByTag<PickerElement<Int>>("paidType")
        val preincomeType = form.getElementByTag<ChannelsElement>("preing")

        // takeIf yields null on a mismatch, so each != null check is true only for a present and
        // matching value.
        val payTypeIsOffline = payType?.value?.takeIf { it == 3}!=null
        val preincomeTypeIsOffline = preincomeType?.value?.takeIf { it.id ==15 } != null
        return payTypeIsOffline || preincomeTypeIsOffline
    }
}
