/*
 * Reacts to a new channel choice by updating the sendMsg switch, posting the channel id and
 * adjusting dependent fields. Nothing happens unless the form has a sendMsg switch and the element
 * holds a channel. The switch title and forced-on state depend on whether the id is at least 1.
 * The id is posted on the default EventBus as a contract-type event, and channel 15 also sets
 * rentType to 1 before the fee and pay-cycle helpers run.
 */
package com.brarato.ui.form.create

import com.brarato.enumpackage.EventBusEnum
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.SwitchElement
import com.brarato.service.entity.ActivityEvent
import com.brarato.ui.form.model.ChannelBean
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

internal class ChannelValueChange (
    private val elements: ArrayList<Element<*>>,
    private val isPaperContract: Boolean,
    private val isOnlineContract: Boolean,
    private val form: Form
) : Consumer<Element<ChannelBean>> {
    override fun accept(v: Element<ChannelBean>?) {
        when (val sendMsgSwitch = form.getElementByTag("sendMsg") as SwitchElement?) {
            null -> return
            else -> when (val it = v!!.value) {
                null -> return
                else -> {
                    // Ids 1 and up get the online-signing invitation title; ids of 0 or below get
                    // the contract-binding notice title.
                    sendMsgSwitch.title = when {
                        it.id >= 1 -> "短信邀请租客完成线上签约"
                        else -> "短信通知租客完成合同绑定"
                    }

                    // The switch is only turned on here, never off, so a later choice below 1
                    // keeps the state it already had.
                    if (it.id >= 1) {
                        sendMsgSwitch.setValue(true)
                    }

                    EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_CONTRACT_TYPE, it.id))

                    // Value 1 is the type RentTypeLabelConverter labels as monthly rent.
                    if (it.id == 15) {
                        PickerElement.createInstance<Int>("rentType")
                        (form.getElementByTag("rentType") as PickerElement<Int>).setValue(1)
                    }

                    // Both helpers are called for every channel id, after the rentType change
                    // above.
                    CreateContractForm.dealFeeConWhenXianYu(form, it.id)

                    CreateContractForm.dealPayCycleWhenXianYu(form, it.id)
                }
            }
        }
    }
}
