/*
 * Builds the living-cost entry form. Every stored LivingCostTypeData row is mapped to a
 * LivingCostType option, then the code adds pickers for project and payment mode, two float
 * fields, an image selector, a spacer and a remark area. The list is passed to
 * form.replaceElements. Each element is addressed by a constant from ElementTagConstants, so code
 * that reads values back must use the same tags. Every input element gets disable(!isEditable), so
 * isEditable false yields a read-only form.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.ui.fragment.model.LivingCostType
import com.brarato.service.entity.litepal.LivingCostTypeData
import com.brarato.ui.form.ImageSelectorElement
import org.litepal.LitePal

class CreateLivingCostForm {
    companion object {

        fun create(form: Form, isEditable: Boolean) {
            val elements = mutableListOf<Element<*>>()
            // Options are rebuilt from the database on each create call. An empty table leaves the
            // required project picker with no choices.
            val livingCostTypes = LitePal.findAll(LivingCostTypeData::class.java).map {
                // Integer.valueOf converts the stored id into the Integer held by the option.
                // LivingCostTypeToString renders it in the picker.
                LivingCostType(Integer.valueOf(it.livingCostTypeId), it.name)
            }.toList()

            //项目类型
            elements.add(
                PickerElement.createInstance<LivingCostType>(
                    ElementTagConstants.ELEMENT_TYPE_ID
                )
                    .setOptions(livingCostTypes)
                    .setOptionToString(LivingCostTypeToString)
                    .addRule(Rule.required("请选择项目"))
                    .setTitle("项目")
                    .disable(!isEditable)

            )

            //缴费方式
            elements.add(
                PickerElement.createInstance<Int>(ElementTagConstants.ELEMENT_PAYMENT_MODE)
                    .setOptions(listOf(0, 1))
                    .setOptionToString(PaymentModeToString)
                    .valueChange(PaymentModeChange(form))
                    .addRule(Rule.required("请选择缴费方式"))
                    .disable(!isEditable)
                    .setTitle("缴费方式")

            )

            //底数
            elements.add(
                EditElement.eFloat(ElementTagConstants.ELEMENT_FEE_METER)
                    .setHint("选填")
                    .setMaxLength(6)
                    .setTitle("底数")
                    .disable(!isEditable)
            )


            //余额
            elements.add(
                EditElement.eFloat(ElementTagConstants.ELEMENT_BALANCE)
                    .setHint("选填")
                    .setMaxLength(6)
                    .setTitle("余额")
                    .disable(!isEditable)
            )
            //附件
            elements.add(
                ImageSelectorElement.createElement(
                    ElementTagConstants.ELEMENT_IMAGES,
                    106
                )
                    .setTitle("附件")
                    .disable(!isEditable)
            )

            // A plain blank header with decoration turned off, used as a spacer between the
            // attachments and the description.
            elements.add(Header.blank().setDecoration(false))
            //描述
            elements.add(
                TextAreaElement.createInstance(
                    ElementTagConstants.ELEMENT_REMARK
                )
                    .setHint("选填")
                    .setTitle("描述")
                    .disable(!isEditable)
            )


            form.replaceElements(elements)
        }
    }

    /**
     * These strings are the element tags shared between building the form and looking elements up
     * by tag. Renaming one breaks every lookup that uses the old value.
     */
    class ElementTagConstants {
        companion object {
            const val ELEMENT_TYPE_ID = "typeId"

            const val ELEMENT_PAYMENT_MODE = "paymentMode"

            const val ELEMENT_FAMILY_NO = "familyNo"


            const val ELEMENT_BALANCE = "balance"

            const val ELEMENT_IMAGES = "images"

            const val ELEMENT_REMARK = "remark"

            const val ELEMENT_FEE_METER = "feeMeter"
        }
    }
}
