/*
 * Builds the request fields for a channel element. It adds nothing when no channel is chosen;
 * otherwise it adds a flag under the element's tag and a channelType entry.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.ui.form.model.ChannelBean
import java.util.HashMap

class ChannelFormMap(v: Element<ChannelBean>) : HashMap<String, Any>() {
    init {
        when (val it = v!!.value) {
            null -> Unit
            else -> {
                // Ids 1 and up give flag 1, and channelType keeps the id only when it is above 1:
                // id 1 gives 1 and 0, id 15 gives 1 and 15, and id 0 gives 0 and 0.
                this[v.tag] = if (it.id>=1) 1 else 0
                this["channelType"] = if (it.id>1) it.id else 0
            }
        }
    }
}
