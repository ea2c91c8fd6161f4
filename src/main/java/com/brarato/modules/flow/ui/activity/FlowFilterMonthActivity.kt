/*
 * Lets the user pick the time filter for the flow list, reports it on the Bus and then finishes.
 * actionStart passes the current filter type and a HashMap copy of the request map. The screen
 * shows the current fromDate and toDate only next to the matching row. Default sends
 * FlowFilterDefaultTimeEvent. A month sends FlowFilterMonthEvent as "yyyy-MM". A day range opens
 * two date pickers in turn and sends FlowFilterDayEvent with both dates as "yyyy-MM-dd".
 */
package com.brarato.modules.flow.ui.activity

import android.app.DatePickerDialog
import android.content.Context
import android.widget.TextView
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.Bus
import com.brarato.base.utils.DateConvertUtils
import com.brarato.enumpackage.EnumFlowFilterTime
import com.brarato.ext.onClick
import com.brarato.service.entity.event.FlowFilterDayEvent
import com.brarato.service.entity.event.FlowFilterDefaultTimeEvent
import com.brarato.service.entity.event.FlowFilterMonthEvent
import org.jetbrains.anko.startActivity
import java.util.Calendar
import java.util.Date

/**
 * 流水时间筛选：默认（今年至今）、按月、按日期区间；选定后发出对应事件并关闭。
 */
class FlowFilterMonthActivity : BaseActivity() {

    override fun buildView() = R.layout.activity_flow_filter_month

    override fun viewDidCreated() {
        setToolbar("时间筛选")
        val type = intent.getSerializableExtra(EXTRA_TYPE) as EnumFlowFilterTime? ?: EnumFlowFilterTime.NO_FILTER
        @Suppress("UNCHECKED_CAST")
        val map = intent.getSerializableExtra(EXTRA_MAP) as Map<String, Any>?
        val from = map?.get("fromDate")?.toString()
        val to = map?.get("toDate")?.toString()
        // Filled only when both dates are present; if either is missing, the range stays empty.
        val range = if (from != null && to != null) "$from 至 $to" else ""
        findViewById<TextView>(R.id.tv_default_value).text = if (type == EnumFlowFilterTime.NO_FILTER) range else ""
        // take(7) keeps the first seven characters of fromDate, which is the yyyy-MM part when
        // fromDate is in yyyy-MM-dd form.
        findViewById<TextView>(R.id.tv_month_value).text = if (type == EnumFlowFilterTime.FILTER_OF_MONTH) from?.take(7) else ""
        findViewById<TextView>(R.id.tv_day_value).text = if (type == EnumFlowFilterTime.FILTER_OF_DAY) range else ""

        findViewById<TextView>(R.id.tv_default).onClick {
            Bus.send(FlowFilterDefaultTimeEvent())
            finish()
        }
        findViewById<TextView>(R.id.tv_month).onClick {
            pickDate("选择月份") { month ->
                Bus.send(FlowFilterMonthEvent(DateConvertUtils.dateToString(month, "yyyy-MM")))
                finish()
            }
        }
        findViewById<TextView>(R.id.tv_day).onClick {
            pickDate("开始日期") { start ->
                pickDate("结束日期") { end ->
                    val (a, b) = if (end.before(start)) end to start else start to end
                    // The pair is ordered first, so an end date picked before the start date is
                    // swapped, and the event always runs from earliest to latest.
                    Bus.send(FlowFilterDayEvent(DateConvertUtils.dateToString(a, "yyyy-MM-dd"), DateConvertUtils.dateToString(b, "yyyy-MM-dd")))
                    finish()
                }
            }
        }
    }

    private fun pickDate(title: String, onPicked: (Date) -> Unit) {
        // Each picker opens on today's date. The same Calendar is then set to the picked day, and
        // set(y, m, d) keeps the current time of day.
        val c = Calendar.getInstance()
        DatePickerDialog(this, { _, y, m, d ->
            c.set(y, m, d)
            onPicked(c.time)
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).apply { setTitle(title) }.show()
    }

    companion object {
        private const val EXTRA_TYPE = "filterTime"
        private const val EXTRA_MAP = "requestMap"

        fun actionStart(context: Context, filterTime: EnumFlowFilterTime, requestMap: MutableMap<String, Any>) {
            // The map is copied into a HashMap because an intent extra must be Serializable, and a
            // MutableMap is only an interface.
            context.startActivity<FlowFilterMonthActivity>(EXTRA_TYPE to filterTime, EXTRA_MAP to HashMap(requestMap))
        }
    }
}
