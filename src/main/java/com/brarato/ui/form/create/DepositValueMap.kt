/*
 * Builds a map from an element whose value pairs a model with an integer: the model's ID goes
 * under the element's tag and the integer under "depositType".
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.litepal.IdentifiableModel

class DepositValueMap(v: Element<DoubleValue<IdentifiableModel, Int>>) : HashMap<String, Any?>() {
    init {
        // A null element value leaves the map empty.
        v.value?.let {
            put(v.tag, it.l.ID)
            put("depositType", it.r)
        }
    }
}
