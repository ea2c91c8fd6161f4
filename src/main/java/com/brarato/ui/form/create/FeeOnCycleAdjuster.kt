/*
 * Runs before a fee row is added and narrows its payment cycle choices to fit the current channel.
 */
package com.brarato.ui.form.create

import com.brarato.common.UserManager
import com.brarato.form.helper.Form
import com.brarato.form.model.AddElement
import com.brarato.form.model.Element
import com.brarato.service.entity.response.CycleModel
import com.brarato.ui.form.ChannelsElement
import com.brarato.ui.form.FeeOnElement

class FeeOnCycleAdjuster(private val form: Form, private val isOwner: Boolean) : AddElement.Pre {
    /**
     * Casts the element to FeeOnElement, so any other element type throws ClassCastException.
     */
    override fun apply(element: Element<*>?): FeeOnElement {
        (element as FeeOnElement).let { feeOnElement ->
            val channelsElement = form.getElementByTag("preing") as ChannelsElement?
            channelsElement?.value?.let {
                // Channel id 15 allows only cycles 13 and 14, any other channel uses the
                // UserManager list for isOwner, and with no channel chosen the options stay as
                // they were.
                if (it.id == 15) {
                    feeOnElement.setRightOption(listOf(
                            CycleModel(13, "随租金付"),
                            CycleModel(14, "一次性付清")
                    ))
                } else {
                    feeOnElement.setRightOption(UserManager.feeOnCycleList(isOwner))
                }

            }
            return feeOnElement
        }
    }
}
