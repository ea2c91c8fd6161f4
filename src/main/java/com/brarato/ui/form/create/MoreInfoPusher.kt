/*
 * Responds to a tap on the more info element by starting MoreInfoFragment from the host fragment.
 */
package com.brarato.ui.form.create

import androidx.core.os.bundleOf

import com.brarato.form.model.Element
import com.brarato.modules.contract.ui.fragment.create.MoreInfoFragment
import com.brarato.modules.contract.ui.fragment.model.MoreInfoValue
import com.brarato.ui.base.BaseMyFragment

import io.reactivex.functions.Consumer

/**
 * 更多信息
 */
class MoreInfoPusher(private val baseMyFragment: BaseMyFragment<*, *>)
    : Consumer<Element<MoreInfoValue>> {
    override fun accept(element: Element<MoreInfoValue>?) {
        // The tapped element, which may be null, goes into the bundle under the pushElement key.
        baseMyFragment.start(MoreInfoFragment.newInstance(bundleOf("pushElement" to element)))
    }
}
