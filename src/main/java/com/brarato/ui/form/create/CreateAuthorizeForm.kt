/*
 * Fills a form with the rows for granting lock access, replacing whatever it held. Editing seeds
 * each row from the given record. Otherwise rows start empty, with the open type at the first
 * option and the start time at now. Stored times pass through toDate, which accepts seconds or
 * milliseconds.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.DateAndTimePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.rule.Rule
import com.brarato.modules.device.service.entity.response.DeviceLockAuthResponse
import com.brarato.modules.device.service.entity.response.LockAuthTypeResponse
import java.util.Date

/**
 * 门锁授权表单: 被授权人、手机号、开门方式与有效期; 编辑时填入原授权
 */
object CreateAuthorizeForm {

    fun create(form: Form, authTypes: List<LockAuthTypeResponse.DataBean>, isEdit: Boolean, lockData: DeviceLockAuthResponse.DataBean?) {
        // A record passed while not editing is ignored.
        val old = if (isEdit) lockData else null
        val elements = mutableListOf<Element<*>>()
        elements.add(Header.blank())
        elements.add(EditElement.eText("name").setHint("必填").setValue(old?.name).setTitle("姓名")
                .addRule(Rule.required("请填写姓名")))
        elements.add(EditElement.ePhone("phone").setHint("必填").setValue(old?.phone).setTitle("手机号")
                .addRule(Rule.phone("请填写正确的手机号", false)))
        elements.add(PickerElement.createInstance<LockAuthTypeResponse.DataBean>("openType")
                .setOptions(authTypes)
                .setOptionToString(Convert { it.name ?: "" })
                .setValue(authTypes.firstOrNull { it.openType == old?.openType } ?: authTypes.firstOrNull())
                .setValueToServer(Convert { hashMapOf<String, Any>("openType" to (it.value?.openType ?: 0)) })
                .setTitle("开门方式")
                .addRule(Rule.required("请选择开门方式")))
        elements.add(Header.blank())
        // A missing or non-positive stored start falls back to the current time.
        elements.add(DateAndTimePickerElement.newInstance("start").setValue(old?.start?.let { toDate(it) } ?: Date())
                .setTitle("开始时间").addRule(Rule.required("请选择开始时间")))
        elements.add(DateAndTimePickerElement.newInstance("end").setValue(old?.end?.let { toDate(it) })
                .setNoValueDisplayText("请选择").setTitle("结束时间").addRule(Rule.required("请选择结束时间")))
        form.replaceElements(elements)
    }

    /** Times before 2001-09 in milliseconds are taken as seconds. */
    private fun toDate(time: Long): Date? = when {
        // Zero or negative means no time, so an unset end stays empty.
        time <= 0 -> null
        // Example: 1_500_000_000 is below the limit, so it becomes 1_500_000_000_000 ms.
        time < 1_000_000_000_000L -> Date(time * 1000)
        else -> Date(time)
    }
}
