/*
 * Builds the repair-request form from scratch: reporter name, a house search, three linked repair
 * pickers (area, type, item), a description, a visit date and time-slot picker, and photos. The
 * elements are collected in display order and installed with one replaceElements call at the end.
 * The three pickers start from the first entry of listRepair and then the first child at each
 * level. The area and type pickers get value-change handlers built from the form. Converters turn
 * each selection into key/value pairs under the constants declared here.
 */
package com.brarato.ui.form.create.device

import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.utils.DateConvertUtils
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.rule.Rule
import com.brarato.base.utils.EmptyUtils
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.response.RepairMappingResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.ui.form.SearchElement
import java.util.Calendar
import java.util.Date

object CreateAddRepairForm {

    /**
     * This is the only key visible outside the object. Every other key is private and used only
     * inside create.
     */
    const val ELEMENT_PHOTO = "photoUrls"
    private const val ELEMENT_CONTRACT = "contractId"
    private const val ELEMENT_BUILDING = "buildingId"
    private const val ELEMENT_ROOM = "roomId"
    private const val ELEMENT_HOUSE = "houseId"
    private const val ELEMENT_TYPE_AREA = "repairAreaId"
    private const val ELEMENT_TYPE = "repairTypeId"
    private const val ELEMENT_TYPE_ITEM = "repairItemId"
    private const val ELEMENT_REMARK = "remark"
    /**
     * This is the key of the date/time element itself. Its converter sends the chosen date under
     * orderDate and the chosen slot under orderTime.
     */
    private const val ELEMENT_APPLY = "order"
    private const val ELEMENT_APPLY_DATE = "orderDate"
    private const val ELEMENT_APPLY_TIME = "orderTime"
    private const val ELEMENT_APPLY_NAME = "applyName"

    /**
     * Precondition: listRepair[0], its child[0], and that child's child[0] must all exist.
     * Otherwise one of the [0] lookups below throws before the form is changed.
     */
    fun create(form: Form, listRepair: MutableList<RepairMappingResponse>) {
        val list = mutableListOf<Element<*>>()
        list.add(Header.blank())
        list.add(
            EditElement.eText(ELEMENT_APPLY_NAME)
                .setHint("必填")
                .setTitle("报修人")
                .addRule(Rule.required("请填写报修人"))
        )
        list.add(
            SearchElement.newInstance<SearchHouseResponse>("search")
                .setResponseItemToString(HouseSearchItemText)
                .setFlatMapSearchKey { BaseHttpMethod.getInstance().create(HouseService::class.java).search(null, it) }
                .setValueToServer(object : Convert<Element<SearchHouseResponse>, HashMap<String, Any>> {
                    override fun apply(data: Element<SearchHouseResponse>): HashMap<String, Any> {

                        // The anonymous HashMap fills itself in its init block. Each id is put
                        // only when EmptyUtils reports it non-empty, so a missing buildingId
                        // simply leaves that key out. With no selected house the map stays empty.
                        return object : HashMap<String, Any>() {
                            init {
                                data.value?.let {
                                    if (EmptyUtils.isNotEmpty(it.buildingId)) {
                                        put(ELEMENT_BUILDING, it.buildingId)
                                    }
                                    if (EmptyUtils.isNotEmpty(it.roomId)) {
                                        put(ELEMENT_ROOM, it.roomId)
                                    }

                                    if (EmptyUtils.isNotEmpty(it.houseId)) {
                                        put(ELEMENT_HOUSE, it.houseId)
                                    }
                                    // The search result's own id is sent under contractId, not
                                    // under houseId.
                                    if (EmptyUtils.isNotEmpty(it.id)) {
                                        put(ELEMENT_CONTRACT, it.id!!)
                                    }
                                }
                            }
                        }
                    }
                })
                .setDisplayValue(HouseDisplayText)
                .setTitle("报修房间")
                .setNoValueDisplayText("请选择")
                .addRule(Rule.required("请选择报修房间"))
        )
        list.add(Header.blank())

        // The options are the top-level entries of listRepair. The change handler receives both
        // the form and the full list.
        val areaElement = PickerElement.createInstance<RepairMappingResponse>(ELEMENT_TYPE_AREA)
            .setOptionToString(RepairOptionText)
            .setOptions(listRepair)
            .valueChange(RepairAreaChange(form, listRepair))

        list.add(
            areaElement
                .extValueToServer(RepairServerTag, RepairServerId)
                .setValue(listRepair[0])
                .addRule(Rule.required("请选择报修区域"))
                .setTitle("报修区域")
        )

        // The type picker is seeded with the children of the first area. It starts on the first of
        // them, which matches the area picker's default selection.
        val types = listRepair[0].child
        val typeElement = PickerElement.createInstance(ELEMENT_TYPE)
            .setOptions(types)
            .setOptionToString(RepairOptionText)
            .valueChange(RepairTypeChange(form))


        list.add(
            typeElement.extValueToServer(RepairServerTag, RepairServerId)
                .addRule(
                    Rule.required("请填写报修类别")
                )
                .setValue(types[0])

                .setTitle("报修类别")
        )

        // The item options come from area 0, then type 0, then its children. This keeps all three
        // defaults on one consistent path through the tree.
        val items = listRepair[0].child[0].child
        // Unlike the area and type pickers, the item picker has no valueChange handler.
        val itemElement = PickerElement.createInstance(ELEMENT_TYPE_ITEM)
            .setOptions(items)
            .setOptionToString(RepairOptionText)
            .addRule(Rule.required("请填写报修条目"))
        list.add(
            itemElement.extValueToServer(RepairServerTag, RepairServerId)
                .setValue(items[0])
                .setTitle("报修条目")

        )

        list.add(
            TextAreaElement.createInstance(ELEMENT_REMARK)
                .setHint("必填")
                .setTitle("详情描述")
                .addRule(Rule.required("请填写详情描述"))
        )

        list.add(Header.blank())

        // With i running from 1 to 30, the dates cover tomorrow through 30 days ahead, one entry
        // per day.
        val dates = mutableListOf<Date>()
        for (i in 1..30) {
            dates.add(addDays(i))
        }
        // The same three slots are offered as the right-hand choices for every date.
        val times = listOf<String>("09:00-13:00", "13:00-18:00", "18:00-22:00")

        list.add(
            DoublePickerElement.createInstance<Date, String>(ELEMENT_APPLY, dates)
                .setLeftOptionToString(object : Convert<Date, String> {
                    override fun apply(data: Date): String {
                        // Date.equals compares milliseconds, so only the first list entry (or an
                        // equal instant) gets the "明天" label. For example, the second entry is
                        // shown as its yyyy-MM-dd string.
                        return if (dates.indexOf(data) == 0) {
                            "明天"
                        } else {
                            DateConvertUtils.dateToString(data, "yyyy-MM-dd")
                        }
                    }
                })
                .setRightOptionToString(object : Convert<String, String> {
                    override fun apply(data: String): String {
                        return data
                    }
                })
                .setRightData(times)
                .setValueToServer(object : Convert<Element<DoubleValue<Date, String>>, HashMap<String, Any>> {
                    override fun apply(data: Element<DoubleValue<Date, String>>): HashMap<String, Any> {

                        return object : HashMap<String, Any>() {
                            init {
                                // With no selection the map is empty. Otherwise the left Date is
                                // formatted as yyyy-MM-dd and the right slot string is sent
                                // unchanged.
                                if (data.value != null) {
                                    put(ELEMENT_APPLY_DATE, DateConvertUtils.dateToString(data.value!!.l, "yyyy-MM-dd"))
                                    put(ELEMENT_APPLY_TIME, data.value!!.r)
                                }
                            }
                        }
                    }
                })
                .setDisplayValue(object : Convert<DoubleValue<Date, String>, String> {
                    override fun apply(data: DoubleValue<Date, String>): String {
                        // This uses the same tomorrow test as the left label, then joins the day
                        // and the slot with " , ".
                        return if (dates.indexOf(data.l) == 0) {
                            "明天 , ${data.r}"
                        } else {
                            "${DateConvertUtils.dateToString(data.l, "yyyy-MM-dd")} , ${data.r}"
                        }
                    }
                })
                .setNoValueDisplayText("请选择")
                .addRule(Rule.required("请选择上门时间"))
                .setTitle("期望上门时间")
        )

        list.add(
            ImageSelectorElement.createElement(ELEMENT_PHOTO, 104)
                .setTitle("上传图片")
        )

        // Replacing the whole list at once makes the order of the additions above the order shown
        // on screen.
        form.replaceElements(list)
    }

    /**
     * Calendar.getInstance starts from the current moment, and adding DATE keeps the time of day.
     * For example, addDays(1) called at 15:30 returns tomorrow at 15:30.
     */
    private fun addDays(days: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, days)
        return calendar.getTime()
    }

}
