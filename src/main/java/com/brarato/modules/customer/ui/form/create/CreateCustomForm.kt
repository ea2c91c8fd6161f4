/*
 * Builds the customer entry form and replaces the given form's elements with it. The pickers take
 * their options from local LitePal tables and from the user preference, so that data must already
 * be stored when create runs. Elements go in order into one list. Basic info comes first: name,
 * phone, customer type, ownership and a combined channel/status picker. The demand fields follow,
 * and then the house type and demand point multi-pickers.
 */
package com.brarato.modules.customer.ui.form.create

import com.brarato.common.UserManager
import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.MultiPickerElement
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.rule.Rule
import com.brarato.service.entity.litepal.ChannelData
import com.brarato.service.entity.litepal.Feature
import com.brarato.service.entity.litepal.FlatmateTypeData
import com.brarato.service.entity.litepal.HouseModelData
import org.litepal.LitePal

/**
 * 客源录入/编辑表单，字段名即服务端字段名（EditCustomerActivity 按这些 tag 回填）。
 */
class CreateCustomForm {
    companion object {
        fun create(form: Form) {
            val list = arrayListOf<Element<*>>()

            list.add(Header.common("基本信息"))
            list.add(EditElement.eText("fullName").setHint("必填").setTitle("姓名").addRule(Rule.required("请填写姓名")))
            list.add(EditElement.ePhone("mobilePhone").setHint("必填").setTitle("电话").addRule(Rule.required("请填写电话")))
            list.add(PickerElement.createInstance<FlatmateTypeData>("flatmateType")
                    .setOptions(LitePal.findAll(FlatmateTypeData::class.java))
                    .setOptionToString(Convert<FlatmateTypeData, String> { it.name })
                    .setValueToServer(Convert<Element<FlatmateTypeData>, HashMap<String, Any?>> { hashMapOf("flatmateType" to it.value?.id) })
                    .setTitle("客源类型"))
            // Defaults to 1, shown as 私客. Any other option, here 2, shows as 公客.
            list.add(PickerElement.createInstance<Int>("recourceType").setOptions(listOf(1, 2))
                    .setOptionToString(Convert<Int, String> { if (it == 1) "私客" else "公客" }).setValue(1).setTitle("客源归属"))

            // keys and values are parallel lists: the channel whose id is keys[i] is named
            // values[i].
            val keys = arrayListOf<Int>()
            val values = arrayListOf<String>()
            LitePal.findAll(ChannelData::class.java).forEach {
                keys.add(it.channelId)
                values.add(it.name)
            }
            val statusKeys = listOf(1, 2)
            val statusNames = listOf("跟进中", "已完成")
            // The display converter uses getOrNull, so an unknown id shows as an empty part. For
            // example, a channel named A with status 2 shows A/已完成, and with an unknown status it
            // shows A/.
            val channel = DoublePickerElement.createInstance<Int, Int>("channel", keys)
                    .setRightData(statusKeys)
                    .setLeftOptionToString(Convert<Int, String> { values[keys.indexOf(it)] })
                    .setRightOptionToString(Convert<Int, String> { statusNames[statusKeys.indexOf(it)] })
                    .setValueToServer(Convert<Element<DoubleValue<Int, Int>>, HashMap<String, Any?>> {
                        // One picker fills two server fields: left becomes channel and right
                        // becomes status.
                        hashMapOf("channel" to it.value?.left, "status" to it.value?.right)
                    })
                    .setDisplayValue(Convert<DoubleValue<Int, Int>, String> {
                        "${values.getOrNull(keys.indexOf(it.left)) ?: ""}/${statusNames.getOrNull(statusKeys.indexOf(it.right)) ?: ""}"
                    })
                    .setTitle("来源/状态")
            // Preselects the first stored channel with 跟进中. With no channels stored, the picker
            // stays empty.
            if (keys.isNotEmpty()) channel.setValue(DoubleValue.fromLR(keys[0], statusKeys[0]))
            list.add(channel)

            list.add(Header.common("需求"))
            list.add(EditElement.eFloat("demandStartPrice").setHint("选填").setTitle("最低价格(元)"))
            list.add(EditElement.eFloat("demandEndPrice").setHint("选填").setTitle("最高价格(元)"))
            list.add(EditElement.eText("demandDistrict").setHint("选填").setTitle("商圈"))
            list.add(EditElement.eInteger("demandMonth").setHint("选填").setTitle("租期(月)"))
            list.add(DatePickerElement.createInstance("rentStart").setTitle("入住时间"))

            list.add(Header.blank())
            // Sorted by houseModelId. Each house model is wrapped as a Feature, with status 1, so
            // the multi-picker can show it.
            val houseTypes = LitePal.order("houseModelId asc").find(HouseModelData::class.java).map {
                Feature().apply { id = it.houseModelId; name = it.name; status = 1 }
            }
            list.add(MultiPickerElement.createElement("demandHouseTypeList").setOptions(houseTypes).setTitle("户型需求"))
            // The options come from the user preference, which may be null.
            list.add(MultiPickerElement.createElement("demandPointList")
                    .setOptions(UserManager.getInstance().preference?.aptFeature).setTitle("需求点"))

            // Replaces the elements instead of adding to them, so running create again does not
            // duplicate the rows.
            form.replaceElements(list)
        }
    }
}
