/*
 * Wraps the list of living costs. toServer adds "preLivingCost", holding each cost's Server form,
 * only when the list is non-empty. toString shows the count, so three costs give "3项", and an
 * empty or null list gives an empty string.
 */
package com.brarato.modules.contract.ui.fragment.model

import com.brarato.form.helper.FormValue

/** Value of the contract form's "preLivingCost" row. */
class LivingCosts : FormValue {
    var livingCosts: List<LivingCost>? = null

    override fun toServer(): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        livingCosts?.takeIf { it.isNotEmpty() }?.let { list -> map["preLivingCost"] = list.map { it.server() } }
        return map
    }

    override fun toString() = livingCosts?.takeIf { it.isNotEmpty() }?.let { "${it.size}项" } ?: ""
}
