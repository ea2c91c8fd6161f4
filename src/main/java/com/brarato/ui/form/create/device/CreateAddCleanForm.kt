/*
 * Builds a cleaning-request form as an ordered list of elements: a cleaner name field, a house
 * search, a cleaning-type picker, a description area and a date plus time-slot picker, separated
 * by blank headers. The finished list then replaces the Form's contents in one call. The search
 * and picker elements turn the chosen object into request fields through setValueToServer, so one
 * selection can yield several keys. The date options are computed from the device clock each time
 * create runs, so they only refresh when the form is rebuilt.
 */
package com.brarato.ui.form.create.device

import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.utils.DateConvertUtils
import com.brarato.base.utils.EmptyUtils
import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.rule.Rule
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.response.CleanMappingResponse
import com.brarato.ui.form.SearchElement
import java.util.Calendar
import com.brarato.service.entity.response.SearchHouseResponse
import java.util.Date

object CreateAddCleanForm {

    //保洁人
    private const val ELEMENT_APPLY_NAME = "applyName"

    //栋编号
    private const val ELEMENT_BUILDING = "buildingId"

    //层-房间编号
    private const val ELEMENT_ROOM = "roomId"

    //房产编号
    private const val ELEMENT_HOUSE = "houseId"

    //合同编号
    private const val ELEMENT_CONTRACT = "contractId"

    //保洁类型
    private const val ELEMENT_TYPE = "cleanType"

    //详细描述
    private const val ELEMENT_REMARK = "remark"

    //上门时间（上午 下午 晚上
    private const val ELEMENT_APPLY_TIME = "applyTime"

    //上门日期（yyyy-MM-dd
    private const val ELEMENT_APPLY_DATE = "applyDate"

    //上门时间(日期和时间)
    private const val ELEMENT_APPLY = "apply"

    /**
     * mappingList is passed to the cleaning-type picker as its options, unchanged, and each option
     * is labelled by its toString.
     */
    fun create(form: Form, mappingList: List<CleanMappingResponse>) {
        val elements = mutableListOf<Element<*>>()
        elements.add(Header.blank())

        elements.add(
            EditElement.eText(ELEMENT_APPLY_NAME)
                .setHint("必填")
                .setTitle("保洁人")
                .addRule(Rule.required("请填写保洁人"))
        )

        elements.add(
            SearchElement.newInstance<SearchHouseResponse>("search")
                .setResponseItemToString { it.toString() }
                .setFlatMapSearchKey {
                    // Each search key goes to HouseService.search with null as the first argument,
                    // and the call's result is handed back to the search element.
                    BaseHttpMethod.getInstance().create(HouseService::class.java)
                        .search(null, it)
                }
                .setValueToServer {
                    // The anonymous HashMap fills itself in its init block and adds only the ids
                    // that EmptyUtils reports as non-empty, so a house without a roomId sends no
                    // roomId key at all. The result's own id is sent as contractId.
                    object : HashMap<String, Any>() {
                        init {
                            if (it.value != null) {
                                if (EmptyUtils.isNotEmpty(it.value!!.buildingId)) {
                                    put(ELEMENT_BUILDING, it.value!!.buildingId)
                                }
                                if (EmptyUtils.isNotEmpty(it.value!!.roomId)) {
                                    put(ELEMENT_ROOM, it.value!!.roomId)

                                }
                                if (EmptyUtils.isNotEmpty(it.value!!.houseId)) {
                                    put(ELEMENT_HOUSE, it.value!!.houseId)

                                }
                                if (EmptyUtils.isNotEmpty(it.value!!.id)) {
                                    put(ELEMENT_CONTRACT, it.value!!.id!!)
                                }
                            }
                        }
                    }
                }.setDisplayValue { it.toString() }
                .setTitle("保洁房源")
                .setNoValueDisplayText("请选择")
                .addRule(Rule.required("请选择保洁房源"))

        )

        elements.add(Header.blank())

        elements.add(
            PickerElement.createInstance(ELEMENT_TYPE)
                .setOptionToString { it.toString() }
                .setOptions(mappingList)
                .setValueToServer {
                    object : HashMap<String, Any>() {
                        init {
                            if (it.value != null) {
                                // Only the id of the chosen mapping is sent, under cleanType; with
                                // nothing chosen the map stays empty.
                                put(ELEMENT_TYPE, it.value!!.id)
                            }
                        }
                    }
                }
                .setTitle("保洁详情")
                .addRule(Rule.required("请选择保洁详情"))
        )

        elements.add(
            TextAreaElement.createInstance(ELEMENT_REMARK)
                .setHint("必填")
                .setTitle("详情描述")
                .addRule(Rule.required("请填写详情描述"))
        )


        elements.add(Header.blank())


        val days = mutableListOf<Date>()

        // Offsets run from 1 to 30, so the list starts tomorrow and excludes today: offset 1 is
        // tomorrow and offset 30 is thirty days ahead, giving 30 entries.
        for (day in 1..30) {
            days.add(addDays(day))
        }

        val time = listOf("09:00-13:00", "13:00-18:00", "18:00-22:00")

        val pickerElement = DoublePickerElement.createInstance<Date, String>(ELEMENT_APPLY, days)
            .setLeftOptionToString {
                // indexOf works here because the picker hands back the same Date instances that
                // were put into days, so Date.equals matches; index 0 is labelled tomorrow instead
                // of a yyyy-MM-dd date.
                if (days.indexOf(it) == 0) {
                    "明天"
                } else {
                    DateConvertUtils.dateToString(it, "yyyy-MM-dd")
                }
            }
            .setRightOptionToString { it }
            .setRightData(time)
            .setValueToServer {
                object : HashMap<String, Any>() {
                    init {
                        if (it.value != null) {
                            // The pair is split into two fields: the left Date is sent as
                            // yyyy-MM-dd under applyDate, and the right slot string, for example
                            // 09:00-13:00, is sent unchanged under applyTime.
                            put(
                                ELEMENT_APPLY_DATE,
                                DateConvertUtils.dateToString(it.value!!.l, "yyyy-MM-dd")
                            )
                            put(ELEMENT_APPLY_TIME, it.value!!.r)
                        }
                    }
                }
            }
            .setDisplayValue {
                // The same tomorrow check as the option labels keeps the summary text consistent
                // with what the picker showed.
                if (days.indexOf(it.l) == 0) {
                    "明天 , ${it.r}"
                } else {
                    DateConvertUtils.dateToString(it.l, "yyyy-MM-dd") + " , ${it.r}"
                }
            }
            .setNoValueDisplayText("请选择")
            .addRule(Rule.required("请选择上门时间"))
            .setTitle("期望上门时间")

        elements.add(pickerElement)


        // The elements are added in display order, and the whole list is passed at the end so the
        // form receives every element in one step.
        form.replaceElements(elements)

    }

    /**
     * Calendar.DATE arithmetic rolls over month and year ends. Each result keeps the current time
     * of day, which is harmless because only the date part is formatted.
     */
    private fun addDays(days: Int): Date {
        val instance = Calendar.getInstance()
        instance.add(Calendar.DATE, days)
        return instance.time
    }

}
