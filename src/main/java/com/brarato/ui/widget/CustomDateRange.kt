/*
 * Shows a start date and an end date as two tappable text fields and stores the chosen values as
 * Date fields. The initial text comes from the cdrStartDate and cdrEndDate XML attributes through
 * setStartDate and setEndDate, which also parse each string into the stored Date. Tapping either
 * field opens a material date picker set to the stored date, or to today when none is set. The
 * picked day then replaces both the stored Date and its text. Each picker is bounded by the other
 * end of the range, so a start after the end, or an end before the start, cannot be chosen.
 */
package com.brarato.ui.widget

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.brarato.R
import com.brarato.base.utils.DateConvertUtils
import com.brarato.base.utils.EmptyUtils
import com.brarato.ext.findColor
import java.util.Calendar
import java.util.Date

class CustomDateRange : RelativeLayout {

    /**
     * Null means unset. The picker then opens on today and puts no bound on the opposite field's
     * picker.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    private lateinit var txtStartDate: TextView
    private lateinit var txtEndDate: TextView


    /**
     * The text views are looked up before setStartDate and setEndDate run, because both setters
     * write into them.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.custom_date_range, this, true)

        txtStartDate = view.findViewById(R.id.txt_start_date)
        txtEndDate = view.findViewById(R.id.txt_end_date)
        val array = context.obtainStyledAttributes(attrs, R.styleable.CustomDateRange)
        val strStartDate = array.getString(R.styleable.CustomDateRange_cdrStartDate)
        val strEndDate = array.getString(R.styleable.CustomDateRange_cdrEndDate)

        setStartDate(strStartDate)
        setEndDate(strEndDate)

        txtStartDate.setOnClickListener {
            showDatePickerDialog(true)
        }
        txtEndDate.setOnClickListener {
            showDatePickerDialog(false)
        }
        // Both attribute strings are read before the TypedArray is recycled, since it cannot be
        // read afterwards.
        array.recycle()
    }

    /**
     * The Calendar created here is captured by the listener and reused for the result. Only year,
     * month and day are overwritten, so the time of day of the stored date, or of now, carries
     * over into the new Date.
     */
    private fun showDatePickerDialog(type: Boolean) {//type = start or end
        val calendar = Calendar.getInstance()
        if (type) {
            calendar.time = startDate ?: Date()
        } else {
            calendar.time = endDate ?: Date()
        }
        val datePickerDialog =
            com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                object : com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: com.wdullaer.materialdatetimepicker.date.DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        // monthOfYear goes into Calendar.MONTH unchanged, matching how the picker
                        // was opened with calendar[Calendar.MONTH].
                        calendar[Calendar.YEAR] = year
                        calendar[Calendar.MONTH] = monthOfYear
                        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                        if (type) {
                            startDate = calendar.time
                            // A picked date always switches the text to the dark colour, the same
                            // colour setStartDate gives a non-empty string.
                            txtStartDate.text = DateConvertUtils.dateToString(startDate)
                            (txtStartDate.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.fontDark
                                )
                            ))
                        } else {
                            endDate = calendar.time
                            txtEndDate.text = DateConvertUtils.dateToString(endDate)
                            (txtEndDate.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.fontDark
                                )
                            ))
                        }
                    }
                },
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )
        // Example: with the end date set to 10 March, the start picker disables every day after 10
        // March. With no end date, no maximum is set.
        if (type) {
            if (endDate != null) {
                val calenderEndDate = Calendar.getInstance()
                calenderEndDate.time = endDate
                datePickerDialog.maxDate = calenderEndDate
            }
        } else {
            if (startDate != null) {
                val calenderStartDate = Calendar.getInstance()
                calenderStartDate.time = startDate
                datePickerDialog.minDate = calenderStartDate
            }

        }

        datePickerDialog.show((context as FragmentActivity).supportFragmentManager, "date_range")
    }

    /**
     * Public setter, also called by the constructor. Null clears the stored date and shows a fixed
     * placeholder in the light colour. Any other string, including an empty one, is parsed by
     * DateConvertUtils.stringToDate and shown as given. The colour uses EmptyUtils, so an empty
     * string still shows light.
     */
    fun setStartDate(strStartDate: String?) {
        if (strStartDate != null) {
            startDate = DateConvertUtils.stringToDate(strStartDate)
        } else {
            startDate = null
        }
        txtStartDate.text = strStartDate ?: "开始时间"
        txtStartDate.setTextColor(
            context.findColor(
                if (EmptyUtils.isNotEmpty(strStartDate)) R.color.fontDark else R.color.fontLight
            )
        )
    }

    /**
     * Mirrors setStartDate for the end field, with its own placeholder text.
     */
    fun setEndDate(strEndDate: String?) {
        if (strEndDate != null) {
            endDate = DateConvertUtils.stringToDate(strEndDate)
        } else {
            endDate = null
        }
        txtEndDate.text = strEndDate ?: "结束时间"
        txtEndDate.setTextColor(
            context.findColor(
                if (EmptyUtils.isNotEmpty(strEndDate)) R.color.fontDark else R.color.fontLight
            )
        )
    }


    /**
     * Returns the stored Date, or null when unset. After a pick, it keeps the time of day of the
     * date the picker was opened with.
     */
    fun getStartDate(): Date? {
        return startDate
    }

    fun getEndDate(): Date? {
        return endDate
    }
}
