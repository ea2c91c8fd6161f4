/*
 * Builds the field layout of a house-detail form and installs it into the given Form, with the
 * layout chosen by the isEntireRent flag. The elements are added in order to a local list, so list
 * order is the order shown. Choice lists are read at each call from the LitePal store and from the
 * current user's preference. The finished list is handed over in one replaceElements call.
 */
package com.brarato.ui.form.create

import com.brarato.R
import com.brarato.common.UserManager
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.MultiPickerElement
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.rule.Rule
import com.brarato.service.entity.litepal.Feature
import com.brarato.service.entity.litepal.OrientationData
import com.brarato.ui.form.ApartmentElement
import com.brarato.ui.form.ImagePreviewSelectorElement
import com.brarato.base.utils.StringUtils
import org.litepal.LitePal

class CommHouseDetailForm {
    companion object {

        /**
         * Each call builds a fresh list: with isEntireRent it has 11 elements (images, blank,
         * apartment, blank, space, orientation, blank, amenities, specials, blank, description);
         * without it there are 7, with no space, orientation, specials or the header before space.
         */
        fun create(form: Form, isEntireRent: Boolean) {
            val elements = ArrayList<Element<*>>()
            // The image title comes from a string resource in the entire-rent case and is a fixed
            // literal otherwise.
            elements.add(
                ImagePreviewSelectorElement.createInstance("images")
                    .setDecoration(false)
                    .setTitle(
                        if (isEntireRent)
                            form.context.getString(R.string.btn_image_select) else
                            "添加公共区域图片"
                    )
            )
            elements.add(Header.blank().setDecoration(false))
            elements.add(ApartmentElement.newInstance().setDecoration(false))
            if (isEntireRent) {
                elements.add(Header.blank())
                elements.add(
                    EditElement.eFloat("space").setHint("必填")
                        .addRule(Rule.minFloat(0f, "面积要大于0", "请填写面积"))
                        .setTitle("面积(㎡)")
                )

                // The options are every OrientationData row in LitePal; the server value is a map
                // from the element tag to the chosen orientationId, which is null if no value is
                // set.
                elements.add(
                    PickerElement.createInstance("orientation")
                        .setOptions(LitePal.findAll(OrientationData::class.java)).setOptionToString { it.name }
                        .setDisplayValue { it.name }
                        .setValueToServer { hashMapOf(it.tag to it.value?.orientationId) }
                        .addRule(Rule.required("请选择朝向"))
                        .setDecoration(false)
                        .setTitle("朝向")
                )
            }
            elements.add(Header.blank().setDecoration(false))
            // The preference may be null, so this list can be null when it reaches setOptions;
            // which preference list is used depends on the flag.
            var roomCommAmenity: List<Feature>? = null
            if (isEntireRent) {
                roomCommAmenity = UserManager.getInstance().preference?.aptAmenity
            } else
                roomCommAmenity = UserManager.getInstance().preference?.roomCommAmenity

            // The two branches differ only in their title; both offer only features whose status
            // equals 1.
            val amenitiesEle = if (isEntireRent)
                MultiPickerElement.createElement("amenities")
                    .setOptionFilter(MultiPickerElement.IOptionFilter<Feature> { it.status == 1 })
                    .setOptions(roomCommAmenity).setTitle("配备")
            else
                MultiPickerElement.createElement("amenities")
                    .setOptionFilter(MultiPickerElement.IOptionFilter<Feature>
                    { it.status == 1 })
                    .setOptions(roomCommAmenity).setTitle("公共配备")
            // The value sent to the server is keyed by the element tag and joined by
            // StringUtils.arrayToString.
            elements.add(
                amenitiesEle
                    .extValueToServer(convert = { it.tag }, merge = { StringUtils.arrayToString(it.value) })
            )

            // Only the entire-rent layout gets specials, drawn from aptFeature with the same
            // status filter and server format as amenities.
            if (isEntireRent) {
                val specials = MultiPickerElement.createElement("specials")
                    .setOptionFilter(MultiPickerElement.IOptionFilter<Feature> { it.status == 1 })
                    .setOptions(UserManager.getInstance().preference?.aptFeature)
                    .setTitle("特色").setDecoration(false)
                elements.add(
                    specials
                        .extValueToServer(convert = { it.tag }, merge = { StringUtils.arrayToString(it.value) })
                )
            }
            elements.add(Header.blank().setDecoration(false))
            elements.add(
                TextAreaElement.createInstance("description").setHint("补充说明写在这里吧！想怎么写都行，有房，任性！")
                    .setTitle("备注")
            )

            // Called once the list is complete.
            form.replaceElements(elements)
        }

    }
}
