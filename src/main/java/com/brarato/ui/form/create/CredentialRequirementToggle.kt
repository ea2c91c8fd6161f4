/*
 * Keeps the phone number field and the credentials entry in step with a boolean switch, making
 * both required or both optional.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PushElement
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.ui.fragment.model.CredentialValue

import io.reactivex.functions.Consumer

/**
 * 开关打开时手机号码和证件信息为必填，否则为选填
 */
class CredentialRequirementToggle(private val form: Form) : Consumer<Element<Boolean>> {
    override fun accept(element: Element<Boolean>) {
        // Both targets are looked up by tag on each call, and if either is missing, nothing
        // changes.
        val editElement = form.getElementByTag("mobilePhone") as EditElement<String>?
        val pushElement = form.getElementByTag("ELEMENT_CREDENTIALS") as PushElement<CredentialValue>?
        if (editElement != null && pushElement != null) {
            // Only true turns the requirements on; false or null takes the optional branch and
            // clears the rules.
            if (element.value == true) {
                editElement.setHint("必填")
                editElement.addRule(Rule.required("请填写电话号码"))
                // The push element gets both a required flag and a rule, while the text field gets
                // only a rule and a hint.
                pushElement.setRequired(true)
                pushElement.setNoValueDisplayText("必填")
                pushElement.addRule(Rule.required("请填写证件信息"))
            } else {
                editElement.setHint("选填")
                editElement.removeRule()
                pushElement.setRequired(false)
                pushElement.setNoValueDisplayText("选填")
                pushElement.removeRule()
            }
        }
    }
}
