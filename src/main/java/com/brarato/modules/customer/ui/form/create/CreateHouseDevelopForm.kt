/*
 * Builds the creation form for a house-development record and hands it to the given Form in one
 * call. Each field is an Element added to a list in display order. The list is then passed to
 * form.replaceElements. The channel, house-model and house-state pickers take their options from
 * LitePal tables at build time, so rows saved afterwards appear only when create runs again.
 * Picker elements that hold an id or an entity also carry a converter that turns the chosen value
 * into the map of fields sent to the server.
 */
package com.brarato.modules.customer.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.Element
import com.brarato.form.model.EditElement
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.rule.Rule
import com.brarato.service.entity.litepal.ChannelData
import com.brarato.service.entity.litepal.HouseModelData
import com.brarato.service.entity.litepal.HouseStateData
import org.litepal.LitePal

class CreateHouseDevelopForm {
    companion object {
        fun create(form: Form) {
            val list = arrayListOf<Element<*>>()

            // 基本信息
            list.add(Header.common("基本信息"))
            list.add(EditElement.eText("name").setHint("必填").setTitle("姓名")
                .addRule(Rule.required("请填写姓名")))
            list.add(EditElement.ePhone("phone").setHint("必填").setTitle("电话").addRule(Rule.required("请填写电话")))
            // Only the values 1 and 2 are offered; the converter shows 1 as 个人 and any other value
            // as 中介, and 1 is preselected.
            list.add(PickerElement.createInstance<Int>("sourceType").setOptions(listOf(1, 2))
                .setOptionToString(Convert<Int, String> { if (it == 1) "个人" else "中介" }).setValue(1).setTitle("类型"))
            // keys and values are filled in the same loop, so the channel id at index i belongs to
            // the name at index i; the converters below rely on this when they look a name up by
            // keys.indexOf.
            val keys = arrayListOf<Int>()
            val values = arrayListOf<String>()
            LitePal.findAll(ChannelData::class.java).forEach {
                keys.add(it.channelId)
                values.add(it.name)
            }
            val statusKeys = listOf(1, 2)
            val statusNames = listOf("跟进中", "已完成")
            // Left column holds channel ids and right column holds status 1 or 2. For example, if
            // channel 7 is the first row and status 2 is picked, the display reads "<that
            // channel's name>/已完成". When the channel table is empty, firstOrNull leaves the
            // initial value null.
            list.add(DoublePickerElement.createInstance<Int, Int>("channel", keys)
                .setRightData(statusKeys)
                .setLeftOptionToString(Convert<Int, String> { values[keys.indexOf(it)] })
                .setRightOptionToString(Convert<Int, String> { statusNames[statusKeys.indexOf(it)] })
                .setValueToServer(Convert<Element<DoubleValue<Int, Int>>, HashMap<String, Any?>> {
                    // The pair is split into two server fields; both are null when no value is
                    // set.
                    hashMapOf("channelId" to it.value?.left, "status" to it.value?.right)
                })
                .setDisplayValue(Convert<DoubleValue<Int, Int>, String> {
                    "${values[keys.indexOf(it.left)]}/${statusNames[statusKeys.indexOf(it.right)]}"
                })
                .setTitle("来源/状态").setValue(keys.firstOrNull()?.let { DoubleValue.fromLR(it, statusKeys[0]) }))
            // Options 1, 5 and 10 map to 低, 中 and 高; any value other than 10 or 5 shows as 低, and
            // 1 is the default.
            list.add(PickerElement.createInstance<Int>("priority").setOptions(listOf(1, 5, 10))
                .setOptionToString(Convert<Int, String> {
                    when (it) {
                        10 -> "高"
                        5 -> "中"
                        else -> "低"
                    }
                }).setValue(1).setTitle("优先级"))


            // 面积年限地址
            list.add(Header.common("面积/年限/地址"))
            // These three fields have no Rule, so they may be left empty.
            list.add(EditElement.eFloat("area").setHint("选填").setTitle("房源面积"))
            list.add(EditElement.eInteger("years").setHint("选填").setTitle("托管年限"))
            list.add(EditElement.eText("address").setHint("选填").setTitle("房源地址"))

            // 房源户型
            list.add(Header.blank())
            // Sorting by houseModelId ascending keeps the option order the same between builds; no
            // default value is set, so nothing is preselected.
            val houseModels = LitePal.order("houseModelId asc").find(HouseModelData::class.java)
            list.add(PickerElement.createInstance<HouseModelData>("houseModel")
                .setOptions(houseModels)
                .setOptionToString(Convert<HouseModelData, String> { it.name })
                .setTitle("房源户型 (限1项)")
                .setValueToServer(Convert<Element<HouseModelData>, HashMap<String, Any?>> {
                    // Only the model's id is sent, or null if none was picked.
                    hashMapOf("houseModelId" to it.value?.houseModelId)
                })
            )

            // 房源状态
            list.add(Header.blank())
            // findAll has no ordering, so options appear in whatever order LitePal returns them.
            val houseStates = LitePal.findAll(HouseStateData::class.java)
            list.add(PickerElement.createInstance<HouseStateData>("houseState")
                .setOptions(houseStates)
                .setOptionToString(Convert<HouseStateData, String> { it.name })
                .setTitle("房源状态 (限1项)")
                .setValueToServer(Convert<Element<HouseStateData>, HashMap<String, Any?>> {
                    hashMapOf("houseStateId" to it.value?.houseStateId)
                })
            )


            form.replaceElements(list)
        }
    }
}
