/*
 * Builds the address section of a create-building form and hands it to the given Form in one call.
 * The section runs in this order: a header, a city picker listing the stored CityData rows with
 * the user's default city preselected, and a two-level area/road picker whose first options come
 * from that default city. Two required text inputs follow, then the elements from DepartElements.
 * The area and road lists are worked out only once, here, from the default city. CityValueChange
 * receives the form, so it has a way to reach these elements on later city changes.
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
import com.brarato.form.rule.Rule
import com.brarato.service.entity.litepal.CityAreaData
import com.brarato.service.entity.litepal.CityAreaRoadData
import com.brarato.service.entity.litepal.CityData
import org.litepal.LitePal

class CreateBuildAddressDetailForm {

    companion object {

        fun create(form: Form) {
            val elements = ArrayList<Element<*>>()

            val formContext = form.context
            elements.add(
                Header.createInstance<String>("createPrice header", "FORM_HEADER_CUSTOM_1".hashCode(), R.layout.create_form_header)
                    .setConfig(BuildingHeaderConfig(formContext))
            )

            // LitePal.findAll loads every stored CityData row. An empty table yields a city picker
            // with no options.
            val options = LitePal.findAll(CityData::class.java)

            // This may be null. In that case the city picker starts unset and the area/road picker
            // starts with no left options and an empty right list.
            val defaultCity: CityData? = UserManager.getDefaultCity()

            elements.add(
                PickerElement.createInstance("cityId")
                    .setOptions(options)
                    .setOptionToString(CityOptionToString)
                    .setDisplayValue(CityDisplayValue)
                    .extValueToServer(CityServerTag, CityServerValue)
                    .setValue(defaultCity)
                    .valueChange(CityValueChange(form))
                    .addRule(Rule.required("请选择城市"))
                    .setTitle("城市")
            )

            val areaList: List<CityAreaData>? = defaultCity?.cityAreaDataList

            // Roads of the first area of the default city, if any
            val businessList: List<CityAreaRoadData>? = areaList?.run {
                // Only the first area's roads are used. For example, a default city with areas [A,
                // B] shows A's roads. A city with no areas gives null, which becomes emptyList()
                // below.
                if (isNotEmpty()) {
                    get(0).cityAreaRoadDataList
                } else {
                    null
                }
            }

            // The business picker always starts with no value, even when a default city is set, so
            // its required rule fails until the user picks one.
            elements.add(
                DoublePickerElement.createInstance<CityAreaData, CityAreaRoadData>("ELEMENT_BUSINESS", areaList)
                    .setLeftOptionToString(BusinessLeftOptionToString)
                    .onLeftSelected(BusinessLeftSelected)
                    .setRightData(businessList ?: emptyList())
                    .setRightOptionToString(BusinessRightOptionToString)
                    .setDisplayValue(BusinessDisplayValue)
                    .setValueToServer(BusinessValueToServer())
                    .setTitle("商圈")
                    .setValue(null)
                    .addRule(Rule.required("请选择房源所在商圈"))
            )


            elements.add(
                EditElement.eText("flatname")
                    .setHint("必填")
                    .setTitle("公寓名")
                    .addRule(Rule.required("请填写公寓名"))
            )

            elements.add(
                EditElement.eText("address")
                    .setHint("必填")
                    .setTitle("地址")
                    .addRule(Rule.required("请填写地址"))
            )

            // These elements are appended last, so they appear after the address inputs.
            elements.addAll(DepartElements.create())

            form.replaceElements(elements)
        }

    }
}
