/*
 * Converts a picker element that holds a model paired with an integer into a submission map by
 * building a new DepositValueMap on every call.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.litepal.IdentifiableModel

internal object DepositValueConvert :
    Convert<Element<DoubleValue<IdentifiableModel, Int>>, HashMap<String, Any?>> {
    override fun apply(element: Element<DoubleValue<IdentifiableModel, Int>>) = DepositValueMap(element)
}
