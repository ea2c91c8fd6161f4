/*
 * Turns a date-range element into rentStart and rentEnd strings in yyyy-MM-dd form. A key is left
 * out when its date is null, and an empty value gives an empty map.
 */
package com.brarato.ui.form.create

import com.brarato.base.utils.DateConvertUtils
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.DoubleDate
import java.util.HashMap

class RentDateMap(v: Element<DoubleDate>) : HashMap<String, Any>() {
    init {
        when (val it = v!!.value)  {
            null -> Unit
            else -> {
                it.startDate?.let { d -> this["rentStart"] = DateConvertUtils.dateToString(d, "yyyy-MM-dd") }
                it.endDate?.let { d -> this["rentEnd"] = DateConvertUtils.dateToString(d, "yyyy-MM-dd")  }
            }
        }
    }
}
