/*
 * Shows a date picker opened on a bill's current due date. The picked day is handed back as
 * "yyyy-MM-dd".
 */
package com.brarato.modules.billcenter.ui.pop

import android.app.DatePickerDialog
import android.content.Context
import com.brarato.base.utils.DateConvertUtils
import java.util.Calendar

/** Picks a new due date, starting from the current one (yyyy-MM-dd). */
class ChangeDateDialog(private val context: Context, private val deadLine: String?) {

    fun show(onDate: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        // When the due date is missing, empty or unparsed, the picker opens on today's date.
        deadLine?.takeIf { it.isNotEmpty() }?.let { DateConvertUtils.stringToDate(it, "yyyy-MM-dd") }?.let { calendar.time = it }
        DatePickerDialog(context, { _, year, month, day ->
            onDate(String.format("%04d-%02d-%02d", year, month + 1, day))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).apply {
            setTitle("修改应付日")
        }.show()
    }
}
