/*
 * Builds each new extra-fee row for an add-list: a fee element with fee types on the left, payment
 * cycles on the right, and a FeeConRule check.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.AddElement
import com.brarato.form.model.Element
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.CycleModel
import com.brarato.ui.form.FeeOnElement
import com.brarato.ui.form.model.FeeCon
import com.brarato.ui.form.rule.FeeConRule

class FeeConElementAdder(
        private val isOwner: Boolean,
        private val addFeeList: List<IdentifiableModel>,
        private val payTypes: List<IdentifiableModel>
) : AddElement.Adder<Element<*>> {
    override fun make(t: Int): Element<*> {
        // The tag comes from index t, for example feeCon_0 and then feeCon_1.
        return FeeOnElement.createElement("feeCon_${t}", isOwner)
                .setLeftOption(addFeeList)
                .setRightOption(payTypes)
                .setHint("必填")
                .setValue(if (addFeeList.isEmpty()) null else FeeCon(addFeeList[0], CycleModel(13, "随租金付"), null))
                .addRule(FeeConRule())
    }
}
