/*
 * The home workbench screen shows a four-column grid of entries. It also shows counters for
 * income, outcome, pending approvals and pending service orders. Entries are filtered by the
 * current user's permissions when the view is created, and again after each home-page load. A load
 * runs when the view is created and each time the fragment becomes visible again. Tapping a cell
 * builds that entry's intent only at that moment and starts it.
 */
package com.brarato.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseFragment
import com.brarato.base.utils.NumberUtils
import com.brarato.common.UserManager
import com.brarato.ext.execute
import com.brarato.modules.approval.ui.activity.ContactApprovalActivity
import com.brarato.modules.customer.ui.activity.DevelopActivity
import com.brarato.modules.device.ui.activity.CleanActivity
import com.brarato.modules.device.ui.activity.RepairActivity
import com.brarato.modules.device.ui.activity.ViewOrderActivity
import com.brarato.service.api.ContentService
import com.brarato.service.entity.response.HomePageResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.functions.Consumer

/**
 * 工作台（首页）：收支、待审批、待处理工单的统计，以及客源、房源拓展、保洁、预约带看、合同审批入口；
 * 每个入口只对拥有其页面所校验权限的员工显示。
 */
class WorkbenchFragment : BaseFragment() {

    /**
     * The intent is a function, so it is built with the current context only when the cell is
     * tapped.
     */
    private class Entry(val name: String, val icon: Int, val permissions: List<String>, val intent: () -> Intent)

    private lateinit var adapter: BaseQuickAdapter<Entry, BaseViewHolder>

    /** 按当前权限筛出可见入口（权限在登录后异步加载，每次刷新时重新筛选）。 */
    private fun visibleEntries() = listOf(
            Entry("客源", R.drawable.ic_avatar, emptyList()) { Intent(context, DevelopActivity::class.java).putExtra("isCustomer", true) },
            Entry("房源拓展", R.drawable.ic_m_house, listOf("HOUSEPOTENTIAL_L")) { Intent(context, DevelopActivity::class.java).putExtra("isCustomer", false) },
            Entry("保洁", R.drawable.ic_m_room, listOf("CLEAN_X")) { Intent(context, CleanActivity::class.java) },
            Entry("维修", R.drawable.ic_m_room, emptyList()) { Intent(context, RepairActivity::class.java) },
            Entry("预约带看", R.drawable.ic_m_building, emptyList()) { Intent(context, ViewOrderActivity::class.java) },
            Entry("合同审批", R.drawable.ic_m_bill, listOf("FMCONREVIEW_A", "FMCONREVIEW_B")) { Intent(context, ContactApprovalActivity::class.java) }
    ).filter { e -> e.permissions.isEmpty() || e.permissions.any { UserManager.getInstance().hasPermission(it) } }

    override fun buildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_workbench, container, false)

    override fun viewDidCreated() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        // The first entries reflect the permissions known now; showStats replaces them after each
        // load.
        adapter = object : BaseQuickAdapter<Entry, BaseViewHolder>(R.layout.item_workbench_entry, visibleEntries().toMutableList()) {
            override fun convert(helper: BaseViewHolder, item: Entry) {
                helper.getView<TextView>(R.id.tv_name).apply {
                    text = item.name
                    setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0)
                }
            }
        }
        // Reads the entry from the adapter's current data, so a replaced list still opens the
        // right page.
        adapter.setOnItemClickListener { _, _, position -> startActivity(adapter.data[position].intent()) }
        recyclerView.adapter = adapter
        loadHomePage()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads the counters and entries each time the fragment is shown again.
        if (!hidden) loadHomePage()
    }

    private fun loadHomePage() {
        // The request runs without a progress dialog.
        BaseHttpMethod.getInstance().create(ContentService::class.java).homePage
                .execute(this, CommonSubscribe.newInstanceWithOutProgress(Consumer<HomePageResponse> { showStats(it) }))
    }

    private fun showStats(home: HomePageResponse) {
        // A response that arrives after the view is gone is ignored.
        val view = view ?: return
        adapter.replaceData(visibleEntries())
        // Missing finance data is shown as a formatted zero.
        view.findViewById<TextView>(R.id.tv_income).text = NumberUtils.formatNum(home.financeCount?.income ?: 0.0)
        view.findViewById<TextView>(R.id.tv_outcome).text = NumberUtils.formatNum(home.financeCount?.outcome ?: 0.0)
        view.findViewById<TextView>(R.id.tv_approval).text = home.approvalPendingCount.toString()
        val service = home.serviceCount
        // Pending service is the sum of the cleaning, appointment and repair counts, with each
        // null count taken as 0; e.g. 2 + null + 3 shows 5.
        view.findViewById<TextView>(R.id.tv_service).text = ((service?.clearCount ?: 0) + (service?.appointCount ?: 0) + (service?.repairCount ?: 0)).toString()
    }
}
