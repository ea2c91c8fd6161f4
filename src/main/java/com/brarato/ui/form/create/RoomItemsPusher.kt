/*
 * Responds to a tap on the room items element by starting RoomItemsFragment from the host
 * fragment.
 */
package com.brarato.ui.form.create

import androidx.core.os.bundleOf

import com.brarato.form.model.Element
import com.brarato.modules.contract.ui.fragment.create.RoomItemsFragment
import com.brarato.modules.contract.ui.fragment.model.RoomItems
import com.brarato.ui.base.BaseMyFragment

import io.reactivex.functions.Consumer

class RoomItemsPusher(private val baseMyFragment: BaseMyFragment<*, *>)
    : Consumer<Element<RoomItems>> {
    override fun accept(element: Element<RoomItems>?) {
        // The tapped element, which may be null, goes into the bundle under the pushElement key.
        baseMyFragment.start(RoomItemsFragment.newInstance(bundleOf("pushElement" to element)))
    }
}
