package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.ui.form.create.CreateLivingCostForm.ElementTagConstants
import io.reactivex.functions.Consumer

/** A cost paid afterwards (mode 1) has no prepaid balance, so the balance row is hidden then. */
class PaymentModeChange(private val form: Form) : Consumer<Element<Int>> {
    override fun accept(element: Element<Int>) {
        form.getElementByTag(ElementTagConstants.ELEMENT_BALANCE)?.let {
            it.hidden(element.value == 1)
            it.evaluateHidden()
        }
    }
}
