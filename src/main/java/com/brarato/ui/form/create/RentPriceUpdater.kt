/*
 * Fills the price field when a payment cycle is chosen, taking the preset price for that cycle
 * from rentPrices. A cycle without a preset index, or a missing list, clears the price and unlocks
 * it.
 */
package com.brarato.ui.form.create

import com.brarato.common.UserManager
import com.brarato.ext.toFloat
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.RentPrice
import io.reactivex.functions.Consumer

internal class RentPriceUpdater(private val form: Form, private val rentPrices: ArrayList<RentPrice?>?) : Consumer<IdentifiableModel> {
    override fun accept(model: IdentifiableModel?) {
        val price = form.getElementByTag("price") as EditElement<Float>?

        val id = model!!.getID()
        // This is the same mapping as in DepositTypeUpdater: ids 1, 2, 3, 4, 6 and 12 give indexes
        // 0 to 5, so id 12 reads rentPrices[5].
        val i = when (id) {
            1 -> 0
            2 -> 1
            3 -> 2
            4 -> 3
            6 -> 4
            12 -> 5
            else -> -1
        }

        when {
            rentPrices == null || i < 0 -> {
                price?.setValue(null)
                price?.disable(false)
            }

            else -> {
                price?.let {
                    it.setValue(rentPrices[i]?.price.toFloat())
                    // A price that ends up null stays editable; a preset price is locked only when
                    // the discount permission is 4.
                    it.disable (when {
                        it.value == null -> false
                        else -> UserManager.getInstance().discountPermission() == 4
                    })
                }
            }
        }
    }
}
