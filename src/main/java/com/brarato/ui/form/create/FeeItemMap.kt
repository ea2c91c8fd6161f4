/*
 * Builds a map with one entry under the element's tag, holding the server form of a FeeItem built
 * from the first filtered deposit model and the element's value.
 */
package com.brarato.ui.form.create

import com.brarato.common.UserManager
import com.brarato.form.model.Element
import com.brarato.ui.form.model.FeeItem

class FeeItemMap(e: Element<Float>) : HashMap<String, Any?>() {
    init {
        UserManager.depositList(false).asSequence()
            .filter(DepositFilter)
            .elementAtOrNull(0)
            ?.let {
                put(e.tag, FeeItem(0, it, e.value).server())
            }
    }
}
