/*
 * Keeps the deposit choices of the payment-cycle picker in step with the chosen cycle. The left
 * value's id is mapped to an index into rentPrices, and that decides whether the custom deposit
 * option 99 is offered. The edited list is then set back as the picker's right data.
 */
package com.brarato.ui.form.create

import com.brarato.common.UserManager
import com.brarato.form.model.DoublePickerElement
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.RentPrice
import io.reactivex.functions.Consumer

internal class DepositTypeUpdater(
    private val rentPrices: ArrayList<RentPrice?>?,
    private val depositType: MutableList<Int>
) : Consumer<DoublePickerElement<IdentifiableModel, Int>> {
    override fun accept(element: DoublePickerElement<IdentifiableModel, Int>) {
        // Cycle ids 1, 2, 3, 4, 6 and 12 map to indexes 0 to 5, so id 6 reads rentPrices[4]; any
        // other id gives -1.
        val i = when (element.leftValue.getID()) {
            1 -> 0
            2 -> 1
            3 -> 2
            4 -> 3
            6 -> 4
            12 -> 5
            else -> -1
        }

        when (i) {
            -1 -> if (!depositType.contains(99)) {
                depositType.add(0, 99)
            }
            else -> {
                // Option 99 is dropped only when that cycle has a preset price and the discount
                // permission is 4. Otherwise it is inserted at the front, and the contains check
                // keeps it from being added twice.
                when {
                    rentPrices?.get(i)?.price != null && UserManager.getInstance().discountPermission() == 4 -> {
                        if (depositType.contains(99)) {
                            depositType.remove(99)
                        }
                    }
                    else -> if (!depositType.contains(99))  {
                        depositType.add(0,99)
                    }
                }
            }
        }

        // depositType is changed in place, so its contents carry over to the next call.
        element.setRightData(depositType)
    }
}
