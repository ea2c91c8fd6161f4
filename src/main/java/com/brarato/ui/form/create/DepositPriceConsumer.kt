/*
 * Reacts to a change of the deposit-type picker by updating the DEPOSIT_NORMAL field from the
 * price field. The integer in the chosen pair sets the mode. A value of 0 forces the deposit to
 * zero and locks the field. A value of 99 unlocks the field for manual entry. Any other value
 * locks the field and sets it to price times the integer.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.litepal.IdentifiableModel

import io.reactivex.functions.Consumer

internal class DepositPriceConsumer(private val form: Form) :
    Consumer<Element<DoubleValue<IdentifiableModel, Int>>> {
    override fun accept(element: Element<DoubleValue<IdentifiableModel, Int>>) {
        element.value?.let { depositType ->
            val deposit = form.getElementByTag("DEPOSIT_NORMAL") as EditElement<Float>?
            val price = form.getElementByTag("price") as EditElement<Float>?
            when (depositType.r) {
                0 -> {
                    deposit?.value = 0F
                    deposit?.disable(true)
                }
                99 -> {
                    deposit?.disable(false)
                    // Unlocking does not change the current value here; the field is only
                    // reloaded.
                    deposit?.reload()
                }
                else -> {
                    deposit?.disable(true)
                    val pv = price?.value
                    if (pv != null) {
                        // For a price of 1500 and r = 2, the deposit becomes 3000.
                        deposit?.value = pv * depositType.r.toFloat()
                    } else {
                        // With no price entered, the deposit is cleared to null.
                        deposit?.value = pv
                    }
                }
            }
        }
    }
}
