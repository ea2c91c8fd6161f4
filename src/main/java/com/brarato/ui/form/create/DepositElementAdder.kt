/*
 * Builds each new deposit row for an add-list as a fee item element that offers the given deposit
 * options and checks them with ConventDepositRule.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.AddElement
import com.brarato.form.model.Element
import com.brarato.modules.contract.ui.fragment.model.ConventDepositRule
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.ui.form.FeeItemElement
import com.brarato.ui.form.model.FeeItem

class DepositElementAdder(private val depositList: @JvmSuppressWildcards List<IdentifiableModel>) : AddElement.Adder<Element<*>> {
    override fun make(t: Int): Element<*> {
        // Index t keeps the tags distinct, for example t = 2 gives deposit_2.
        return FeeItemElement.createElement("deposit_${t}")
                .setHint("必填")
                .setOptions(depositList)
                .setValue(if (depositList.isEmpty()) null else FeeItem(0, depositList[0], null))
                .addRule(ConventDepositRule())
    }
}
