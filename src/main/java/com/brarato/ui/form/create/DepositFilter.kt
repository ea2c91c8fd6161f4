/*
 * Predicate that keeps only models whose description equals one fixed label; FeeItemMap uses it to
 * choose a deposit model.
 */
package com.brarato.ui.form.create

import com.brarato.service.entity.litepal.IdentifiableModel

internal object DepositFilter : Function1<IdentifiableModel, Boolean> {
    override fun invoke(model: IdentifiableModel) = model.description == "常规押金"
}
