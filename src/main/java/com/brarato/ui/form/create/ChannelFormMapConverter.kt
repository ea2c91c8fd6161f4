/*
 * Adapts a channel element to the Convert interface by wrapping it in a ChannelFormMap, so the
 * conversion rules live in that map's constructor.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.ui.form.model.ChannelBean

object ChannelFormMapConverter: Convert<Element<ChannelBean>, HashMap<String, Any>> {
    override fun apply(element: Element<ChannelBean>): HashMap<String, Any> {
        return ChannelFormMap(element)
    }
}
