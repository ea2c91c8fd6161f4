package com.brarato.modules.contract.ui.fragment.model

import com.brarato.form.rule.Rule
import com.brarato.ui.form.model.FeeItem

/** A deposit row needs a kind and an amount of at least 0. */
class ConventDepositRule : Rule<FeeItem>() {
    override fun isValid(t: FeeItem?): String? {
        val price = t?.server()?.price
        return when {
            t == null -> "请选择押金类型"
            price == null -> "请填写押金金额"
            price < 0 -> "押金金额不能小于0"
            else -> null
        }
    }
}
