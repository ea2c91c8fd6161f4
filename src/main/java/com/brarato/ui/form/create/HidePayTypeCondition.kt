/*
 * A form condition that returns true only when the "preing" channel element exists and its value
 * has id 15. Otherwise it returns false.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.helpers.Condition
import com.brarato.ui.form.ChannelsElement

object HidePayTypeCondition : Condition {
    override fun execute(form: Form): Boolean {
        val preincomeType = form.getElementByTag<ChannelsElement>("preing")
        return preincomeType?.value?.takeIf { it.id ==15 } != null
    }
}
