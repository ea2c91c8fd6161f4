/*
 * On click, posts an ID card OCR event on the default EventBus for any subscriber, ignoring the
 * clicked view.
 */
package com.brarato.ui.form.create

import android.view.View

import com.brarato.enumpackage.EventBusEnum
import com.brarato.service.entity.ActivityEvent

import org.greenrobot.eventbus.EventBus

object OcrIdCardClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_CONTRACT_OCR_IDCRAR))

    }

}
