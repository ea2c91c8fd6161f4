/*
 * A serializable form value for the fee-items row holds a list of typed amounts. Their sum is the
 * displayed value, and they are sent as a prList of maps with type id, name and amount.
 */
package com.brarato.ui.fragment.account.bean

import com.brarato.form.helper.FormValue
import java.io.Serializable
import java.math.BigDecimal

/** 记账表单“费用项”一行的值：若干费用类型与金额，合计为 currentAmount。 */
class AccountItems(var items: MutableList<Item> = mutableListOf()) : FormValue, Serializable {

    class Item(var typeId: Int, var typeName: String?, var amount: BigDecimal) : Serializable

    val currentAmount: BigDecimal
        get() = items.fold(BigDecimal.ZERO) { sum, item -> sum.add(item.amount) }

    override fun toServer(): HashMap<String, Any?>? =
            hashMapOf("prList" to items.map { mapOf("typeId" to it.typeId, "typeName" to it.typeName, "amount" to it.amount) })

    /**
     * An empty list shows nothing rather than 0.
     */
    override fun toString() = if (items.isEmpty()) "" else currentAmount.toPlainString()
}
