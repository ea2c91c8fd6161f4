/*
 * Builds the registration form in a RecyclerView through Form and reads it back as a map. create
 * sets the brand and contact fields, and insertCityElement adds the city picker separately once
 * cities are available. getValues validates every element present and collects values under the
 * element tags.
 */
package com.brarato.ui.activity.login.form

import android.app.Activity

import androidx.recyclerview.widget.RecyclerView

import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.rule.Rule
import com.brarato.service.entity.bean.SetUpCityBean
import com.brarato.ui.form.DividerElement

/**
 * The registration application: brand, contact person and (once the city list is loaded) city.
 */
class RegisterForm(activity: Activity, recyclerView: RecyclerView) {

    private val form = Form(activity, recyclerView)

    fun create() {
        val elements = arrayListOf<Element<*>>()
        elements.add(DividerElement.gap().setDecoration(false))
        // Each tag is both the element's lookup key and the key of its value in getValues.
        elements.add(EditElement.eText(FLAT_NAME).setHint("必填").setTitle("公寓品牌").addRule(Rule.required("请填写公寓品牌")))
        elements.add(EditElement.eText(LINK_MAN).setHint("必填").setTitle("联系人").addRule(Rule.required("请填写联系人")))
        form.replaceElements(elements)
    }

    fun insertCityElement(cities: List<SetUpCityBean>) {
        // Each city is shown by chName; the selected value is the SetUpCityBean itself.
        form.addElement(PickerElement.createInstance(CITY_ID)
            .setOptions(cities)
            .setOptionToString { it.chName }
            .addRule(Rule.required("请选择所在城市"))
            .setTitle("所在城市"))
    }

    /**
     * The filled-in values (cityId as the city's id), or null after showing what is missing.
     */
    fun getValues(): MutableMap<String, Any>? {
        // Any failed rule stops collection entirely.
        if (form.extIsNotValid()) return null
        val values = mutableMapOf<String, Any>()
        // Elements that are missing or have no value are left out of the map rather than stored as
        // null.
        listOf(FLAT_NAME, LINK_MAN).forEach { tag -> form.getElementByTag(tag)?.value?.let { values[tag] = it } }
        (form.getElementByTag(CITY_ID)?.value as? SetUpCityBean)?.let { values[CITY_ID] = it.cityId }
        return values
    }

    companion object {
        private const val FLAT_NAME = "flatName"
        private const val LINK_MAN = "linkMan"
        private const val CITY_ID = "cityId"
    }
}
