/*
 * Checks a FeeCon and returns an error message naming its fee type, or null when the fee is filled
 * in and above zero.
 */
package com.brarato.ui.form.rule

import com.brarato.base.utils.EmptyUtils
import com.brarato.form.rule.Rule
import com.brarato.ui.form.model.FeeCon

class FeeConRule : Rule<FeeCon>() {

    override fun isValid(t: FeeCon?): String? {

        if (t == null || EmptyUtils.isEmpty(t.fee)) {
            // A null FeeCon has no fee type, so the name in the message falls back to empty.
            return "请填写${t?.feeType?.description ?: ""}金额"
        }
        if (t.fee <= 0) {
            return "${t.feeType.description}需大于0"
        }
        return null
    }
}
