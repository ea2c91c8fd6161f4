/*
 * Reacts to a price change by recomputing DEPOSIT_NORMAL from the paymentCycle picker's integer,
 * the same rule DepositPriceConsumer applies when the picker itself changes.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.service.entity.litepal.IdentifiableModel

import io.reactivex.functions.Consumer

internal class PaymentCycleConsumer(private val form: Form) : Consumer<Element<Float>> {
    override fun accept(price: Element<Float>) {
        //按付款周期的押金月数联动修改押金
        val deposit = form.getElementByTag("DEPOSIT_NORMAL") as EditElement<Float>?
        val paymentCycle = form.getElementByTag("paymentCycle") as DoublePickerElement<IdentifiableModel, Int>?
        paymentCycle?.value?.let {
            // A value of 0 or 99 means a fixed-zero or manual deposit, so price does not drive it.
            if (it.r == 0 || it.r == 99) return@let
            price.value?.let { pv ->
                deposit?.value = pv * it.r.toFloat()
            }
            // A cleared price clears the deposit; otherwise, for example, a price of 2000 with r =
            // 3 gives 6000.
            if (price.value == null) {
                deposit?.value = null
            }
        }
    }
}
