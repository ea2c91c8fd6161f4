/*
 * Lists every NoticeTypeEnum value as a row with its pending count. The counts come from the
 * home-page summary. loadCounts runs when the view is created and each time the fragment is shown
 * again. showCounts refills the counts map by typeId, redraws the rows, and posts the total on Bus
 * as a MsgCountEvent. Tapping a row opens BillRemindingActivity for that notice type.
 */
package com.brarato.modules.message.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseFragment
import com.brarato.base.utils.Bus
import com.brarato.base.widget.TitleBar
import com.brarato.enumpackage.NoticeTypeEnum
import com.brarato.ext.execute
import com.brarato.modules.billcenter.ui.activity.BillRemindingActivity
import com.brarato.modules.message.eventbus.MsgCountEvent
import com.brarato.service.api.ContentService
import com.brarato.service.entity.response.HomePageResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.functions.Consumer

/**
 * 消息页：各类提醒（合同到期、收款、付款）及其待处理数，点开进入对应的提醒列表；
 * 待处理总数通过 MsgCountEvent 交给主页角标。
 */
class MessageFragment : BaseFragment() {

    /**
     * Keyed by NoticeTypeEnum.typeId. Types without an entry show no count.
     */
    private val counts = HashMap<Int, Int>()
    /**
     * The rows are fixed to all enum values in declaration order; only the counts change.
     */
    private val adapter = object : BaseQuickAdapter<NoticeTypeEnum, BaseViewHolder>(R.layout.item_message_type, NoticeTypeEnum.values().toMutableList()) {
        override fun convert(helper: BaseViewHolder, item: NoticeTypeEnum) {
            // A missing entry counts as 0, and a count of 0 hides the badge.
            val count = counts[item.typeId] ?: 0
            helper.setText(R.id.tv_name, item.typeName)
                    .setText(R.id.tv_count, count.toString())
                    .setVisible(R.id.tv_count, count > 0)
        }
    }

    override fun buildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.base_title_recycle_layout, container, false)

    override fun viewDidCreated() {
        requireView().findViewById<TitleBar>(R.id.titleBar).setTitle("消息")
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.setOnItemClickListener { _, _, position -> BillRemindingActivity.actionStart(context, adapter.data[position]) }
        recyclerView.adapter = adapter
        loadCounts()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads whenever the fragment is shown again after being hidden, so the counts and the
        // main-page badge stay current.
        if (!hidden) loadCounts()
    }

    private fun loadCounts() {
        BaseHttpMethod.getInstance().create(ContentService::class.java).homePage
                .execute(this, CommonSubscribe.newInstanceWithOutProgress(Consumer<HomePageResponse> { showCounts(it) }))
    }

    /** 首页统计里的待处理数：租客合同到期（1）取待退房数，收款（2）、付款（4）取待收、待付数。 */
    private fun showCounts(home: HomePageResponse) {
        val notice = home.noticeCount
        // Cleared first, so a response without noticeCount resets every badge and posts a total of
        // 0.
        counts.clear()
        if (notice != null) {
            counts[NoticeTypeEnum.TENANT_CONTRACT_EXPIRE.typeId] = notice.checkOut
            counts[NoticeTypeEnum.BILL_COLLECT.typeId] = notice.payIn
            counts[NoticeTypeEnum.BILL_PAY.typeId] = notice.payOut
        }
        adapter.notifyDataSetChanged()
        // The sum of the stored entries: checkOut 2, payIn 1 and payOut 0 post 3.
        Bus.send(MsgCountEvent(counts.values.sum()))
    }
}
