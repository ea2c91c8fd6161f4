/*
 * Adapts a date-range element to the Convert interface by wrapping it in a RentDateMap, where all
 * the formatting happens.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleDate

object RentDateMapConverter: Convert<Element<DoubleDate>, HashMap<String, Any>> {
    override fun apply(element: Element<DoubleDate>): HashMap<String, Any> {
        return RentDateMap(element)
    }
}
