/*
 * Tests whether a model is the 其他 (other) entry by an exact match on its description.
 */
package com.brarato.ui.form.create

import com.brarato.service.entity.litepal.IdentifiableModel

object IsOtherModel : (IdentifiableModel) -> Boolean {
    override fun invoke(model: IdentifiableModel): Boolean {
        return model.description == "其他"
    }
}
