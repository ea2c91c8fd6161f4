/*
 * Filter popup over the trade-record request parameters. It edits a copy of the caller's map.
 * Nothing reaches the list until Sure posts the copy over EventBus with pageNum reset to 1;
 * closing the popup any other way discards the edits. Dates are written into the copy as soon as
 * they are picked, while trade type and employee are read from the views only on Sure. The
 * selectable employees are the last level of departLevels.
 */
package com.brarato.modules.wallet.ui.popupwindow

import android.app.DatePickerDialog
import android.view.View
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.base.utils.DateConvertUtils
import com.brarato.base.widget.popupwindow.BasePop
import com.brarato.enumpackage.EventBusEnum
import com.brarato.modules.billcenter.ui.adapter.FilterHouseOwnerAdapter
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.DepartLevel
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

/**
 * 交易记录筛选：起止日期、交易类型、经办人（部门层级的最后一层）。确定后把新的请求参数发给列表。
 */
class PopTradeRecorder(requestMap: MutableMap<String, Any>, private val departLevels: List<List<DepartLevel>>?) :
        BasePop(LifeCycle.stackTop(), R.layout.pop_trade_recorder) {

    /**
     * A copy, typed with nullable values so that a cleared filter can be stored as null.
     */
    private val map: MutableMap<String, Any?> = HashMap(requestMap)

    override fun initPop(contentView: View, popupWindow: PopupWindow) {
        val start = contentView.findViewById<TextView>(R.id.tv_start_date)
        val end = contentView.findViewById<TextView>(R.id.tv_end_date)
        start.text = map["startDate"]?.toString()
        end.text = map["endDate"]?.toString()
        start.setOnClickListener { pickDate(start, "startDate") }
        end.setOnClickListener { pickDate(end, "endDate") }

        val types = contentView.findViewById<RadioGroup>(R.id.rg_trade_type)
        // Values are compared as text, so 1 and "1" both select income; a missing or unknown value
        // selects all.
        types.check(when (map["tradeType"]?.toString()) {
            "1" -> R.id.rb_income
            "2" -> R.id.rb_withdraw
            else -> R.id.rb_all
        })

        // Null or empty departLevels gives an empty list; the list is new, but the DepartLevel
        // items are the same objects, so isChoice is set on them.
        val employees = departLevels?.lastOrNull()?.toMutableList() ?: mutableListOf()
        // Preselects the employee whose id matches the stored employeeId, compared as text.
        employees.forEach { it.isChoice = it.id.toString() == map["employeeId"]?.toString() }
        val adapter = FilterHouseOwnerAdapter(R.layout.item_depart_level, employees)
        // Passes -1 when the clicked row is already chosen, otherwise that row's position.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setCheckItem(if (employees[position].isChoice) -1 else position)
        }
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        // Reset changes only the type and employee views; picked dates stay in the copy and
        // nothing is posted.
        contentView.findViewById<View>(R.id.btn_reset).setOnClickListener {
            types.check(R.id.rb_all)
            adapter.setCheckItem(-1)
        }
        contentView.findViewById<View>(R.id.btn_sure).setOnClickListener {
            // e.g. income checked stores 1, withdraw stores 2, and all stores null.
            map["tradeType"] = when (types.checkedRadioButtonId) {
                R.id.rb_income -> 1
                R.id.rb_withdraw -> 2
                else -> null
            }
            // null when no employee is chosen.
            map["employeeId"] = employees.firstOrNull { it.isChoice }?.id
            // The filter has changed, so the list starts again from its first page.
            map["pageNum"] = 1
            EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_FILTER_TRADE_RECORDER, map))
            popupWindow.dismiss()
        }
    }

    private fun pickDate(view: TextView, key: String) {
        val c = Calendar.getInstance()
        // The picker opens on the stored date if there is one, otherwise on today.
        map[key]?.toString()?.let { c.time = DateConvertUtils.stringToDate(it, "yyyy-MM-dd") }
        // The picker's month is 0-based, as Calendar.set expects, so it is passed through
        // unchanged.
        DatePickerDialog(activity, { _, y, m, d ->
            c.set(y, m, d)
            val text = DateConvertUtils.dateToString(c.time, "yyyy-MM-dd")
            map[key] = text
            view.text = text
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
    }
}
