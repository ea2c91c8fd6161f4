/*
 * Turns a living-cost type into its display name, empty when the name is null.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.modules.contract.ui.fragment.model.LivingCostType

object LivingCostTypeToString : Convert<LivingCostType, String> {
    override fun apply(type: LivingCostType): String = type.name ?: ""
}
