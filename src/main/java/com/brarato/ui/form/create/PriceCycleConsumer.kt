/*
 * Reconfigures the price fields when the rent type changes. It looks up the price, DEPOSIT_NORMAL
 * and paymentCycle elements by tag and skips any that are missing. Type 1 gets a monthly title, a
 * 0.1 minimum, the default price, and a locked deposit and cycle. Any other type unlocks both
 * price fields and only requires a value.
 */
package com.brarato.ui.form.create

import com.brarato.ext.toFloat
import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.rule.Rule
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.RentPrice
import io.reactivex.functions.Consumer

class PriceCycleConsumer(
    private val form: Form,
    private val defaultRentPrice: RentPrice?,
    private val disablePrice: Boolean,
    private val defaultCycle: IdentifiableModel?
) : Consumer<Element<Int>> {
    override fun accept(v: Element<Int>?) {
        val price = form.getElementByTag("price") as EditElement<Float>?
        val shortPrice = form.getElementByTag("DEPOSIT_NORMAL") as EditElement<Float>?
        val cycle = form.getElementByTag("paymentCycle") as DoublePickerElement<IdentifiableModel, Int>?

        when (val rentType = v!!.value) {
            1 -> {
                price?.let {
                    it.title = "月租金（元）"
                    // removeRule is called before addRule in both branches, so each type installs
                    // its own rule.
                    it.removeRule()
                    it.addRule(Rule.minFloat(
                        0.1f,
                        "月租金必须大于0.1",
                        "请填写月租金"
                    ))
                    it.setValue(defaultRentPrice?.price.toFloat())
                    // Price editing is locked only if disablePrice was true at construction.
                    it.disable(disablePrice)
                    it.reload()
                }

                shortPrice?.let {
                    // The deposit field copies the default price and is locked for type 1; disable
                    // is skipped if setValue returns null.
                    it.setValue(defaultRentPrice?.price.toFloat())?.disable(true)
                }

                cycle?.let {
                    // Resets the cycle to defaultCycle on the left with 1 on the right.
                    it.setValue(DoubleValue.fromLR(defaultCycle, 1))
                }
            }
            else -> {
                // This branch leaves the current values and cycle as they are and only unlocks and
                // retitles the fields.
                price?.let {
                    it.disable(false)
                    it.removeRule()
                    it.addRule(Rule.required("请填写日租金"))
                    it.title = "总租金（元）"
                    it.reload()
                }

                shortPrice?.let {
                    it.disable(false)
                    it.reload()
                }
            }
        }
    }
}
