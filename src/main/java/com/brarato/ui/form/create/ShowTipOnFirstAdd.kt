/*
 * When the watched element fires, shows the first-add tip using the form's context and ignores the
 * element itself.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.Element

import io.reactivex.functions.Consumer

class ShowTipOnFirstAdd(private val form: Form) : Consumer<Element<Void>> {

    override fun accept(element: Element<Void>?) {
        CreateContractForm.showTipAtFirstAdd(form.context)
    }
}
