/*
 * Hosts one search-result fragment at a time in frameLayout and routes typed keywords to it. The
 * starting fragment comes from the intent extras, and later switches arrive as
 * FragmentSearchEvents, which is why the activity stays registered with EventBus for its lifetime.
 * Text changes are debounced, and each search asks the current fragment, if it implements
 * OnSearch, to query. Position numbers index both names and createFragment, so the two must stay
 * in the same order.
 */
package com.brarato.ui.activity

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.popupwindow.PopupWindowManager
import com.brarato.enumpackage.DeviceTypeEnum
import com.brarato.enumpackage.EventBusEnum
import com.brarato.enumpackage.MeterTypeNum
import com.brarato.enumpackage.SearchTypeEnum
import com.brarato.modules.customer.ui.fragment.CustomerSearchFragment
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.service.entity.FragmentSearchEvent
import com.brarato.ui.fragment.search.ContractSearchFragment
import com.brarato.ui.fragment.search.DeviceSearchFragment
import com.brarato.ui.fragment.search.HouseSearchFragment
import com.brarato.ui.fragment.search.MeterSearchFragment
import com.brarato.ui.fragment.search.OnSearch
import com.brarato.ui.popupwindow.PopSearchType
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * 搜索：左侧选择搜索对象（合租、整租、独栋、租客、业主、客源、设备、仪表；PopSearchType），输入关键字后交给对应的结果列表。
 * extras: searchType (SearchTypeEnum)、meterType (MeterTypeNum)、bizType (HouseBizTypeEnum)、deviceTypeEnum。
 */
class SearchActivity : BaseActivity() {

    /**
     * Labels for the type button, indexed by the same positions as createFragment (0 to 7).
     */
    private val names = arrayOf("合租", "整租", "独栋", "租客", "业主", "客源", "设备", "仪表")
    /**
     * Read lazily from the intent; each of these is null when its extra is absent.
     */
    private val bizType by lazy { intent.getSerializableExtra("bizType") as HouseBizTypeEnum? }
    private val deviceType by lazy { intent.getSerializableExtra("deviceTypeEnum") as DeviceTypeEnum? }
    private val meterType by lazy { intent.getSerializableExtra("meterType") as MeterTypeNum? }
    private lateinit var typeView: TextView
    private lateinit var edit: EditText

    override fun buildView() = R.layout.activity_search_layout

    override fun viewDidCreated() {
        EventBus.getDefault().register(this)
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        findViewById<View>(R.id.frameLayout).visibility = View.VISIBLE
        typeView = findViewById(R.id.tv_type)
        typeView.visibility = View.VISIBLE
        typeView.setOnClickListener {
            // The popup gets lock and no-meter defaults when the intent gave no device or meter
            // type.
            PopupWindowManager.getInstance().showPop(PopSearchType(deviceType ?: DeviceTypeEnum.DEVICE_TYPE_LOCK, meterType ?: MeterTypeNum.METER_TYPE_NULL),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, typeView, Gravity.TOP or Gravity.START, 0, 0)
        }
        edit = findViewById(R.id.edit_search)
        edit.hint = "请输入关键字"
        // skipInitialValue avoids a search when the field first binds, the 400 ms debounce turns a
        // burst of typing into one search, and bindToLifecycle ends the subscription with the
        // activity.
        RxTextView.textChanges(edit).skipInitialValue()
                .debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { search() }
        // The order sets precedence: a meter-recorder searchType wins over a device type, which
        // wins over bizType; any other case opens shared-room houses (0).
        show(when {
            intent.getSerializableExtra("searchType") == SearchTypeEnum.SEARCH_METER_RECORDER -> 7
            deviceType != null -> 6
            bizType == HouseBizTypeEnum.HOUSE -> 1
            bizType == HouseBizTypeEnum.BUILDING -> 2
            else -> 0
        })
    }

    /**
     * Does nothing when the current fragment does not implement OnSearch; the keyword is trimmed,
     * so "  A1 " searches "A1".
     */
    private fun search() {
        (supportFragmentManager.findFragmentById(R.id.frameLayout) as? OnSearch)?.getSearchList(edit.text.toString().trim())
    }

    private fun createFragment(position: Int): Fragment? = when (position) {
        0 -> HouseSearchFragment.newInstance(HouseBizTypeEnum.ROOM)
        1 -> HouseSearchFragment.newInstance(HouseBizTypeEnum.HOUSE)
        2 -> HouseSearchFragment.newInstance(HouseBizTypeEnum.BUILDING)
        // Tenant and owner contracts share one fragment; owner is true only at position 4.
        3, 4 -> ContractSearchFragment().apply { arguments = bundleOf("owner" to (position == 4)) }
        5 -> CustomerSearchFragment()
        6 -> DeviceSearchFragment().apply { arguments = bundleOf("bizType" to bizType, "deviceTypeEnum" to (deviceType ?: DeviceTypeEnum.DEVICE_TYPE_LOCK)) }
        // The meter type travels as its ordinal, 0 when none was given.
        7 -> MeterSearchFragment().apply { arguments = bundleOf("bizType" to bizType, "meterType" to (meterType?.ordinal ?: 0)) }
        else -> null
    }

    private fun show(position: Int) {
        // Positions outside 0 to 7 give null and leave the current fragment and label untouched.
        val fragment = createFragment(position) ?: return
        typeView.text = names[position]
        // commitNow makes the replacement synchronous, so search() below finds the new fragment
        // rather than the old one.
        supportFragmentManager.beginTransaction().replace(R.id.frameLayout, fragment).commitNow()
        // Re-runs the current keyword so that switching type keeps the results in step with the
        // search box.
        if (edit.text.isNotBlank()) search()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FragmentSearchEvent) {
        if (event.message == EventBusEnum.EVENTBUS_POPUPWINDOW_SEARCH) show(event.position)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in viewDidCreated.
        EventBus.getDefault().unregister(this)
    }
}
