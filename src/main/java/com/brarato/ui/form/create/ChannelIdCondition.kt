/*
 * Checks the current channel choice on each call, so the result follows what the user has picked.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.helpers.Condition
import com.brarato.ui.form.ChannelsElement

/**
 * 首入渠道 id 不小于 1 时满足条件
 */
class ChannelIdCondition(private val pageForm: Form) : Condition {
    /**
     * The form argument is ignored, and the lookup always uses the form given at construction.
     */
    override fun execute(form: Form?): Boolean {
        val element = pageForm.getElementByTag("preing") as ChannelsElement?
        return element?.value?.let {
            // A missing element or a null value counts as false.
            it.id >= 1
        } ?: false
    }
}
