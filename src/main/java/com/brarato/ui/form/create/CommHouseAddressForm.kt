/*
 * Builds the address-entry form for a house and installs it with one replaceElements call. Cities
 * are read synchronously from the local LitePal table on each call. Elements are linked through
 * tags. The estate search reads the selected city from the "cityId" element at search time and is
 * hidden by a condition on "cityId". The business-area and address rows are hidden by a condition
 * on "estate". The floor picker sends its two values to the server under separate keys. Department
 * elements are appended last.
 */
package com.brarato.ui.form.create

import com.brarato.R
import com.brarato.common.UserManager
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextElement
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.rule.Rule
import com.brarato.service.entity.litepal.CityData
import com.brarato.service.entity.response.CompoundResponse
import com.brarato.ui.form.SearchElement

import com.brarato.base.net.BaseHttpMethod
import com.brarato.service.api.CompoundService

import org.litepal.LitePal

class CommHouseAddressForm {
    companion object {
        fun create(form: Form) {
            val elements = mutableListOf<Element<*>>()

            val context = form.context
            // The header's view type is the hashCode of a fixed string, paired with a custom
            // layout and configured with a HouseHeaderConfig.
            elements.add(Header.createInstance<String>("createPrice header", "FORM_HEADER_CUSTOM_1".hashCode(), R.layout.create_form_header).setConfig(HouseHeaderConfig(context)))

            // Loads every stored CityData row; an empty table leaves the picker with no options.
            val cities: List<CityData> = LitePal.findAll(CityData::class.java)

            // Preselects the user's default city. The paired converters translate the chosen
            // CityData to and from what the server exchanges.
            elements.add(
                    PickerElement.createInstance("cityId")
                            .setOptions(cities)
                            .setOptionToString(CityOptionToString())
                            .setDisplayValue(CityDisplayValue())
                            .setValue(UserManager.getDefaultCity())
                            .extValueToServer(CityValueToServer(), CityValueFromServer())
                            .valueChange(CityValueChanged())
                            .addRule(Rule.required("请选择城市"))
                            .setTitle("城市")
            )

            // The search key is resolved when each search runs, so changing the city changes later
            // results without rebuilding the form.
            elements.add(SearchElement.newInstance<CompoundResponse>("estate")
                    .setResponseItemToString(EstateItemToString())
                    .setFlatMapSearchKey { searchText ->
                        val cityData = (form.getElementByTag("cityId") as PickerElement<*>?)?.value as CityData?
                        cityData?.let {
                            // Queries the compound service with the selected city's cityId and the
                            // typed text.
                            return@setFlatMapSearchKey BaseHttpMethod.getInstance()
                                    .create(CompoundService::class.java).search(it.cityId, searchText)
                        }
                        // With no city selected, no request is returned.
                        return@setFlatMapSearchKey null
                    }
                    .hidden(EstateEmptyCondition(), "cityId")
                    .valueChange(EstateValueChanged(form))
                    .setDisplayValue(EstateDisplayValue())
                    .setTitle("小区")
                    .setNoValueDisplayText("请选择")
                    .addRule(Rule.required("请选择小区"))
            )

            // 商圈
            elements.add(hideBA(
                    TextElement.createInstance("ELEMENT_BUSINESS").setTitle("商圈").disable(true)
            ))

            // 地址
            elements.add(hideBA(
                    TextElement.createInstance("ELEMENT_ADDRESS").setTitle("地址")
            ).disable(true))

            // Left options are 1 to 50 and right options are 1 to 5; selecting left 3 and right 5
            // produces the server map floor=3, floors=5.
            elements.add(
                    DoublePickerElement.createInstance<Int, Int>("ELEMENT_FLOOR", (1..50).toList())
                            .setLeftOptionToString(FloorLeftText())
                            .setRightOptionToString(FloorRightText())
                            .setRightData((1..5).toList())
                            .onLeftSelected(FloorLeftSelected())
                            .setValueToServer {
                                element: Element<DoubleValue<Int, Int>> ->
                                // Server expects the floor pair as a parameter map
                                object : HashMap<String, Any?>() {
                                    // The map is filled in the anonymous subclass's init block.
                                    // When no value is chosen, both keys are still put, each with
                                    // null.
                                    init {
                                        val value = element.value
                                        put("floor", value?.left)
                                        put("floors", value?.right)
                                    }
                                }
                            }
                            .setDisplayValue(FloorDisplayValue())
                            .setNoValueDisplayText("请选择")
                            .addRule(Rule.required("请选择楼层"))
                            .setTitle("楼层")!!
            )

            // Building has no rule, so it may be left blank.
            elements.add(EditElement.eText("building")
                    .setHint("选填")
                    .setTitle("号/座/栋")!!)

            // Room number carries a required rule, unlike building.
            elements.add(EditElement.eText("room")
                    .setHint("必填")
                    .addRule(Rule.required("请填写房间号"))
                    .setTitle("房间号")!!)

            // 部门
            elements.addAll(DepartElements.create())

            // All elements, including the department ones, replace the form's current content at
            // once.
            form.replaceElements(elements)
        }

        /**
         * Attaches HideBaCondition keyed on "estate" and returns the same element, so the call can
         * wrap elements inline inside add.
         */
        private fun hideBA(element: Element<*>): Element<*> {
            element.hidden(HideBaCondition(), "estate")
            return element
        }
    }
}
