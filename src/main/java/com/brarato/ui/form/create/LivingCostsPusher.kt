/*
 * Handles a tap on a living costs element by starting LivingCostsFragment from the host fragment.
 */
package com.brarato.ui.form.create

import androidx.core.os.bundleOf

import com.brarato.form.model.Element
import com.brarato.modules.contract.ui.fragment.create.LivingCostsFragment
import com.brarato.modules.contract.ui.fragment.model.LivingCosts
import com.brarato.ui.base.BaseMyFragment

import io.reactivex.functions.Consumer

class LivingCostsPusher(private val baseMyFragment: BaseMyFragment<*, *>)
    : Consumer<Element<LivingCosts>> {
    override fun accept(element: Element<LivingCosts>?) {
        // The element, which may be null, is passed in the bundle under the pushElement key.
        baseMyFragment.start(LivingCostsFragment.newInstance(bundleOf("pushElement" to element)))
    }
}
