/*
 * Shows one house lead and its follow-up timeline, with actions to follow up, give up or convert,
 * edit and call. It starts from the HouseDevelopInfo passed in the intent and draws it straight
 * away. On every resume it asks the presenter for fresh info and follow-ups, and
 * showHouseDevelopInfo replaces the held info and redraws. Each action button is hidden unless the
 * user has the matching permission. After a give-up it posts HouseDevelopStatusChangeEvent so the
 * lists reload, then closes.
 */
package com.brarato.modules.customer.ui.activity

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.base.utils.Bus
import com.brarato.base.widget.TitleBar
import com.brarato.common.UserManager
import com.brarato.ext.makeCallWithPermission
import com.brarato.modules.customer.service.event.HouseDevelopStatusChangeEvent
import com.brarato.modules.customer.service.presenter.HouseDevelopDetailPresenter
import com.brarato.modules.customer.service.presenter.view.HouseDevelopDetailView
import com.brarato.modules.customer.ui.adapter.FollowUpListAdapter
import com.brarato.modules.customer.ui.adapter.HouseDevelopAdapter
import com.brarato.service.entity.litepal.HouseModelData
import com.brarato.service.entity.litepal.HouseStateData
import com.brarato.service.entity.response.FollowUpInfoResponse
import com.brarato.service.entity.response.HouseDevelopInfo
import org.jetbrains.anko.startActivity
import org.litepal.LitePal

/**
 * 房源拓展详情：房源信息、跟进记录，跟进、放弃/转私房、编辑、拨号。
 */
class HouseDevelopDetailActivity : BaseMvpActivity<HouseDevelopDetailView, HouseDevelopDetailPresenter>(), HouseDevelopDetailView {

    private lateinit var info: HouseDevelopInfo
    private val follows = ArrayList<FollowUpInfoResponse>()
    private lateinit var followAdapter: FollowUpListAdapter

    override fun buildView(): Int = R.layout.activity_house_develop_detail

    override fun createPresenter() = HouseDevelopDetailPresenter(this, this, this)

    override fun viewDidCreated() {
        // Must run before showLocalHouseDevelopInfo and onResume, which both read info. A missing
        // extra makes this non-null cast fail.
        info = intent.getSerializableExtra(EXTRA_INFO) as HouseDevelopInfo
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        // The lambda reads info at click time, so the edit page gets the most recently loaded
        // copy.
        val edit = titleBar.defaultGrayStyle(this, "", "房源详情", "编辑", TitleBar.TitleBarAction {
            startActivity<HouseDevelopEditActivity>(HouseDevelopEditActivity.EXTRA_INFO to info)
        })
        if (!UserManager.getInstance().hasPermission("HOUSEPOTENTIAL_E")) titleBar.getViewByAction(edit).visibility = View.GONE
        titleBar.setLeftImageResource(R.drawable.back_icon).setLeftClickListener(View.OnClickListener { finish() })

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter shares the follows list. showFollows changes that list in place and then
        // notifies the adapter.
        followAdapter = FollowUpListAdapter(R.layout.item_follow_up, follows)
        followAdapter.setEmptyView(layoutInflater.inflate(R.layout.empty_view, recyclerView, false))
        recyclerView.adapter = followAdapter

        val followUp = findViewById<View>(R.id.btn_follow_up)
        followUp.visibility = if (UserManager.getInstance().hasPermission("HOUSEPOTENTIAL_U")) View.VISIBLE else View.GONE
        followUp.setOnClickListener { mPresenter.followUp(info.id, findViewById<RelativeLayout>(R.id.main)) }
        findViewById<View>(R.id.btn_give_up).setOnClickListener { mPresenter.giveUpFollow(info) }
        findViewById<View>(R.id.img_call_phone).setOnClickListener { makeCallWithPermission(this, info.phone) }
        // Draws the intent's copy at once, so the screen is filled before the loads started in
        // onResume return.
        showLocalHouseDevelopInfo()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the edit page shows the edited data.
        mPresenter.getHouseDevelopInfo(info.id)
        mPresenter.getHouseDevelopFollows(info.id)
    }

    override fun showHouseDevelopInfo(info: HouseDevelopInfo) {
        this.info = info
        showLocalHouseDevelopInfo()
    }

    /** 显示当前持有的房源信息（列表传入的或最近一次加载的）。 */
    override fun showLocalHouseDevelopInfo() {
        findViewById<TextView>(R.id.tv_name).text = if (info.name.isNullOrEmpty()) "姓名未填" else info.name
        findViewById<TextView>(R.id.tv_phone).text = info.phone
        // Looks up the local dictionary tables by id. A null id, or an id not found, shows 未填.
        // Each redraw reads all rows of both tables.
        val model = info.houseModelId?.let { id -> LitePal.findAll(HouseModelData::class.java).firstOrNull { it.houseModelId == id }?.name }
        val state = info.houseStateId?.let { id -> LitePal.findAll(HouseStateData::class.java).firstOrNull { it.houseStateId == id }?.name }
        findViewById<TextView>(R.id.tv_content).text = listOf(
                "类型：" + if (info.sourceType == 2) "中介" else "个人",
                "优先级：" + HouseDevelopAdapter.priorityName(info.priority),
                "面积：" + (info.area?.let { "${it}㎡" } ?: "未填"),
                "托管年限：" + (info.years?.let { "${it}年" } ?: "未填"),
                "地址：" + (info.address ?: "未填"),
                "户型：" + (model ?: "未填") + "  状态：" + (state ?: "未填")
        ).joinToString("\n")
        val giveUp = findViewById<TextView>(R.id.btn_give_up)
        // sourceType 1 means the button gives up the lead and needs HOUSEPOTENTIAL_F. Any other
        // value makes it a convert-to-private button that needs HOUSEPOTENTIAL_T.
        val private = info.sourceType == 1
        giveUp.text = if (private) "放弃" else "转为私房"
        giveUp.visibility = if (UserManager.getInstance().hasPermission(if (private) "HOUSEPOTENTIAL_F" else "HOUSEPOTENTIAL_T")) View.VISIBLE else View.GONE
    }

    override fun showFollows(follows: List<FollowUpInfoResponse>) {
        // Clearing first means repeated loads do not stack duplicate rows.
        this.follows.clear()
        // Shows the server's order reversed; for example, [a, b, c] is shown as c, b, a.
        this.follows.addAll(follows.reversed())
        followAdapter.notifyDataSetChanged()
    }

    override fun giveUpSucceed() {
        // The event is posted before finishing, so lists listening on the Bus reload.
        Bus.send(HouseDevelopStatusChangeEvent())
        finish()
    }

    companion object {
        /**
         * Has the same value as HouseDevelopEditActivity.EXTRA_INFO, so the same info object can
         * be passed between both screens.
         */
        const val EXTRA_INFO = "houseDevelop"

        fun actionStart(context: Context, info: HouseDevelopInfo) {
            context.startActivity<HouseDevelopDetailActivity>(EXTRA_INFO to info)
        }
    }
}
