/*
 * Fills a Form with the building detail section: an image selector, a multi-select of common
 * amenities taken from the user's stored preferences, and a growable list of building style rows.
 * The first style row is fixed and cannot be deleted. Further rows come from an AddElement adder,
 * which builds each one from the index it is given. Every style row shares the same click handler,
 * which shows a one-time swipe hint tracked by a shared-preferences key.
 */
package com.brarato.ui.form.create

import android.content.Context
import android.widget.Toast
import com.brarato.base.utils.SharedPreferencesUtils
import com.brarato.base.utils.StringUtils
import com.brarato.common.UserManager
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.AddElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.MultiPickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.response.PreferencesResponse
import com.brarato.ui.form.BuildingStyleElement
import com.brarato.ui.form.ImagePreviewSelectorElement
import com.brarato.ui.form.model.BuildingStyleRule
import io.reactivex.functions.Consumer

class CreateBuildingDetailForm {

    companion object {
        fun create(form: Form) {

            val elements = ArrayList<Element<*>>()
            elements.add(
                ImagePreviewSelectorElement.createInstance("images")
                    .setTitle("添加楼栋公共区域图片")
            )

            elements.add(
                Header.blank()
            )

            // preference can be null. Then amenityOptions is null and is passed as-is to
            // setOptions.
            val preference: PreferencesResponse? = UserManager.getInstance().preference
            // 楼栋公共区域
            val amenityOptions = preference?.bldCommAmenity

            elements.add(
                MultiPickerElement.createElement("amenities")
                    .setOptionFilter(AmenityOptionFilter)
                    .setOptions(amenityOptions)
                    .setTitle("公共配备")
                    .extValueToServer(Convert<Element<Array<Int>>, String> { element -> element.tag }
                        , Convert<Element<Array<Int>>, Any> { element -> StringUtils.arrayToString(element.value) })
            )

            // 房源类型(户型)
            elements.add(
                Header.common("房源类型")
            )
            // This fixed row is built with indices 0, 0 and cannot be deleted, so the list always
            // keeps at least this one style row.
            elements.add(
                BuildingStyleElement.createInstance("style_0", 0, 0)
                    .setCanDelete(false)
                    .addRule(BuildingStyleRule.rule())
                    .onClick(Consumer { showTipAtFirstAdd(form.context) })
            )
            elements.add(
                AddElement.createElement<Element<*>>(
                    "styleList",
                    AddElement.Adder { i ->
                        BuildingStyleElement.createInstance("style_$i" + "1", i + 1, i + 1)
                            .addRule(BuildingStyleRule.rule())
                            .onClick(Consumer{ showTipAtFirstAdd(form.context) })
                    },
                    null
                )
            )

            form.replaceElements(elements)
        }

        private fun showTipAtFirstAdd(context: Context) {
            // Only the key's presence is checked; its stored value is never read. The first click
            // stores the key and shows the toast. Every later click, on any style row, shows
            // nothing for as long as the key exists.
            if (!SharedPreferencesUtils.contains(context, "shareFirstAddKEY")) {
                SharedPreferencesUtils.put(context, "shareFirstAddKEY", true)
                val toast = Toast.makeText(context, "左滑可删除", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }
}
