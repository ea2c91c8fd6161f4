/*
 * Fits a double picker's right-hand options to its left choice. When the left model's ID is 1, the
 * option 0 is placed at the front of the shared list. Otherwise the first entry is removed. The
 * list and a fresh label converter are then set on the element.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.DoublePickerElement
import com.brarato.service.entity.litepal.IdentifiableModel

import io.reactivex.functions.Consumer

internal class RightDataConsumer(private val rightData: MutableList<Int>) :
    Consumer<DoublePickerElement<IdentifiableModel, Int>> {
    override fun accept(element: DoublePickerElement<IdentifiableModel, Int>) {
        if (element.leftValue.ID == 1) {
            // The contains check stops 0 from being added twice when the consumer runs more than
            // once.
            if (!(rightData.contains(0))) {
                rightData.add(0, 0)
            }
        } else {
            if (rightData.contains(0)) {
                rightData.removeAt(0)
            }
        }
        element.setRightData(rightData)
        element.setRightOptionToString(RightOptionLabelConvert(element))
    }
}
