/*
 * Builds the credential section of a form. It loads the stored ID-card types from LitePal and
 * assembles elements for card type, card number, birth date, gender, attachment images and a
 * notice header, then passes them to the form with one replaceElements call. Birth date, gender
 * and the notice get hide conditions registered against the "idNumType" tag, so their visibility
 * follows the card-type picker. Every element's initial value comes from credentialValue.
 */
package com.brarato.ui.form.create

import com.brarato.R
import com.brarato.common.UserManager
import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Condition
import com.brarato.form.model.helpers.Convert
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.ui.fragment.model.CredentialValue
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.ui.form.ImageSelectorElement
import org.litepal.LitePal

class CreateCredentialForm {
    companion object {
        /**
         * isNeedIdCardInfo switches the type and number fields between a required rule and
         * Rule.nullRule(). isIdCardRequired is passed straight to disable on the type picker.
         * isImgRequired makes the attachments required. isOwner only affects whether birth date
         * and the notice are hidden.
         */
        fun create(
            form: Form,
            isNeedIdCardInfo: Boolean,
            isOwner: Boolean,
            isImgRequired: Boolean,
            isIdCardRequired: Boolean,
            credentialValue: CredentialValue?
        ) {
            val elements = mutableListOf<Element<*>>()
            // A null credentialValue becomes an empty CredentialValue, so every setValue below
            // reads from a non-null object.
            val value = credentialValue ?: CredentialValue()
            //证件类型
            elements.add(Header.blank())

            // The same list feeds both the picker options and the default lookup below.
            val idCardTypes = LitePal.findAll(IdCardTypeData::class.java)

            // The default is the first type accepted by DefaultIdCardFilter, or null when the
            // table is empty or nothing matches. It is used only when value.idcardTypeData is
            // null.
            var defaultData = idCardTypes.asSequence().filter(DefaultIdCardFilter).elementAtOrNull(0)
            elements.add(
                PickerElement
                    .createInstance<IdCardTypeData>("idNumType")
                    .setOptions(idCardTypes)
                    .setOptionToString(IdCardTypeToString)
                    .setTitle("证件类型")
                    .setValue(value.idcardTypeData ?: defaultData)
                    .disable(isIdCardRequired)
                    .addRule(if (isNeedIdCardInfo) Rule.required("请选择证件类型") else Rule.nullRule())
                    .setNoValueDisplayText("请选择")
            )
            //证件号
            elements.add(
                EditElement
                    .eText("idNum")
                    .setHint(if (isNeedIdCardInfo) "必填" else "选填")
                    .setValue(value.idNum)

                    .addRule(if (isNeedIdCardInfo) Rule.required("请填写证件号") else Rule.nullRule())
                    .setTitle("证件号")

            )

            //出生日期
            elements.add(
                hideBirth(
                    DatePickerElement.createInstance("birthday")
                        .setTitle("出生年月")
                        .setNoValueDisplayText("选填")
                        .setValue(value.birthday)
                        .hidden(isOwner),
                    isOwner,
                )
            )

            //性别
            elements.add(

                hideSex(
                    PickerElement.createInstance<Int>("gender")
                        .setOptions(listOf(0, 1))
                        .setOptionToString(Convert<Int, String> { value -> if (value == 0) "女" else "男" })
                        .setTitle("性别")
                        .setValue(value.gender)
                )
            )
            //图片

            elements.add(
                ImageSelectorElement.createElement("certifsImages", 102)
                    .setTitle("附件")
                    .addRule(if (isImgRequired) Rule.required("请选择证件照") else Rule.nullRule())
                    .setValue(value.certifsImages)
            )

            // The longer notice is chosen only when realName equals 1. A null preference or comm
            // makes the comparison false, which selects the shorter text.
            val isRealNameOpen = UserManager.getInstance().preference?.comm?.realName == 1

            val notice = if (isRealNameOpen) {
                "*使用身份证以外的证件线上签约将无法实名认证并无法律效力"
            } else {
                "*使用身份证以外的证件线上签约将无法律效力"
            }

            elements.add(
                Header.common(notice)
                    .setColor(R.color.themeColor)
                    .setTextSize(12)
                    .setTitle(notice)
                    .hidden(Condition {
                        // With no card type selected, the condition returns false before isOwner
                        // is checked, so the notice stays visible even for owners.
                        val cardType =
                            form.getElementByTag<PickerElement<IdCardTypeData>>("idNumType")?.value
                                ?: return@Condition false
                        // Once a type is selected, owners always hide the notice. Others hide it
                        // when idcardTypeId is "1", the same test used by hideSex and hideBirth.
                        return@Condition if (isOwner) {
                            true
                        } else {
                            cardType.idcardTypeId == "1"
                        }
                    }, "idNumType")
            )
            // All elements are handed over in one call, after the hide conditions have been
            // attached.
            form.replaceElements(elements)
        }

        /**
         * Adds a condition that hides the element only when the "idNumType" picker holds a type
         * whose idcardTypeId equals "1". A missing picker or value gives null, which never equals
         * "1", so the element is shown. It returns the same element so the call can sit inside
         * elements.add.
         */
        private fun hideSex(element: Element<*>): Element<*> {
            element.hidden(
                {
                    val pickerElement = it.getElementByTag<PickerElement<IdCardTypeData>>("idNumType")?.value?.idcardTypeId
                    pickerElement == "1"
                },
                "idNumType"
            )
            return element
        }

        /**
         * Same test as hideSex, except that isOwner short-circuits to true. isOwner is captured
         * when the form is built, so an owner's birth date stays hidden whatever type is picked.
         */
        private fun hideBirth(element: Element<*>, isOwner: Boolean): Element<*> {
            element.hidden(
                {
                    if (isOwner) {
                        true
                    } else {
                        val pickerElement =
                            it.getElementByTag<PickerElement<IdCardTypeData>>("idNumType")?.value?.idcardTypeId

                        pickerElement == "1"
                    }
                },
                "idNumType"
            )
            return element
        }
    }
}
