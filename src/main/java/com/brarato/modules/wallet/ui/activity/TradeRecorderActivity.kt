/*
 * Shows a wallet's trade records as a paged list, with a header of wallet amounts and a bottom
 * withdraw button. Setup seeds a current-month date range into requestMap, registers for EventBus
 * events, adds the hidden bottom bar and starts loading department levels for the filter popup.
 * Each onStart refetches the amounts and reveals the bottom bar once they arrive. The toolbar menu
 * opens a filter popup built from requestMap and departLevels; the event it sends back replaces
 * requestMap and triggers a refresh.
 */
package com.brarato.modules.wallet.ui.activity

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.DateConvertUtils
import com.brarato.base.utils.DensityUtils
import com.brarato.base.utils.NumberUtils
import com.brarato.base.utils.ext.showError
import com.brarato.base.widget.popupwindow.PopupWindowManager
import com.brarato.common.UserManager
import com.brarato.enumpackage.EventBusEnum
import com.brarato.ext.execute
import com.brarato.ext.extDialog
import com.brarato.filter.DropDownMenu
import com.brarato.modules.wallet.service.api.WalletService
import com.brarato.modules.wallet.service.enity.response.TradeResponse
import com.brarato.modules.wallet.service.enity.response.WalletProceedsInfo
import com.brarato.modules.wallet.ui.adapter.TradeRecorderAdapter
import com.brarato.modules.wallet.ui.popupwindow.PopTradeRecorder
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.DepartLevel
import com.brarato.ui.base.list.BaseListWithFilterActivity
import com.brarato.utils.MapRemoveNullUtil

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TradeRecorderActivity : BaseListWithFilterActivity<CommonResponse<TradeResponse>, TradeResponse>() {


    /**
     * Header views are bound in addViewToTopParent and stay null until the adapter is created, so
     * every update uses safe calls.
     */
    private var mAvailableTv: TextView? = null
    private var mAmountTv: TextView? = null
    private var mTotalIncome: TextView? = null
    private var mBillRecordTv: TextView? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Stays null until getDepartLevel succeeds; a popup opened before that receives null.
     */
    private var departLevels: List<List<@JvmSuppressWildcards DepartLevel>>? = null

    override fun getContentObservable(map: MutableMap<String, Any>): Observable<CommonResponse<TradeResponse>>? {
        return BaseHttpMethod.getInstance().create(WalletService::class.java).getTradeRecorder(map)
    }

    override fun getObservableResponseList(t: CommonResponse<TradeResponse>): MutableList<TradeResponse>? {
        return t.data
    }

    override fun getAdapter(): BaseQuickAdapter<TradeResponse, BaseViewHolder> {
        //add HeaderView
        return TradeRecorderAdapter(R.layout.item_trade_recorder_layout).apply {
            // The header is created together with the adapter, which is what fills the header
            // TextView fields.
            this.addHeaderView(addViewToTopParent())
        }
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<TradeResponse, BaseViewHolder>, view: View, position: Int) {
        val item = adapter.data[position]
        //只有交易类型为1时跳转到查看详情界面
        if (item.tradeType == 1) {
            WalletInformationActivity.actionStart(this, adapter.data[position])
        }
    }

    override fun showContentEmptyView() {
        super.showContentEmptyView()
        // The bill-record label switches to its no-data variant whenever the base shows the empty
        // view.
        mBillRecordTv?.text = "账单记录(暂无数据)"
    }

    override fun showContentDataRefresh(t: CommonResponse<TradeResponse>, pageNum: Int) {
        super.showContentDataRefresh(t, pageNum)
        // A null or empty adapter list gives the no-data label; any rows give the plain label.
        mBillRecordTv?.text = if (baseQuickAdapter.data?.isNotEmpty() == true) "账单记录" else "账单记录(暂无数据)"
    }

    override fun showContentDataMore(t: CommonResponse<TradeResponse>, pageNum: Int) {
        super.showContentDataMore(t, pageNum)
        // Appending a page keeps earlier rows, so the plain label is always shown here.
        mBillRecordTv?.text = "账单记录"
    }

    override fun viewDidCreated() {

        //设置默认时间,默认为当月
        requestMap["startDate"] = DateConvertUtils.dateToString(DateConvertUtils.getFirstDayOfMonth(Date()), "yyyy-MM-dd")
        // Both keys are written before super.viewDidCreated(), so the map already holds them when
        // the base setup runs. On any day, startDate is day 1 of the current month and endDate is
        // today, both formatted as yyyy-MM-dd.
        requestMap["endDate"] = DateConvertUtils.dateToString(Date(), "yyyy-MM-dd")

        super.viewDidCreated()
        // Paired with the unregister in onDestroy; onEventMain receives filter results only while
        // registered.
        EventBus.getDefault().register(this)
        rlBottom.addView(addViewToBottomParent())
        // The bar stays hidden until getWalletAmountSucceed, so withdraw cannot be tapped while
        // hasPayCode still holds its default.
        rlBottom.visibility = View.GONE

        getDepartLevel()

    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, so amounts refresh after withdrawing or setting
        // a pay code elsewhere.
        getWalletAmount()
    }

    private fun getWalletAmount() {
        BaseHttpMethod.getInstance().create(WalletService::class.java).proceedsInfo
                .execute(this, CommonSubscribe.newInstanceWithOutProgress(Consumer {
                    getWalletAmountSucceed(it)
                }))
    }

    /**
     * True only when the last amount response had payCodeFlag equal to 1; decides whether withdraw
     * opens the pay-code dialog.
     */
    private var hasPayCode: Boolean = false

    private fun getWalletAmountSucceed(proceeds: WalletProceedsInfo) {
        mAmountTv?.text = NumberUtils.formatNum(proceeds.readyPurchaseAmount)
        mAvailableTv?.text = NumberUtils.formatNum(proceeds.available_Vol)
        mTotalIncome?.text = NumberUtils.formatNum(proceeds.total_income)
        hasPayCode = proceeds.payCodeFlag == 1

        // Revealed on each success and never hidden again afterwards.
        rlBottom.visibility = View.VISIBLE
    }

    @SuppressLint("InflateParams")
    private fun addViewToTopParent(): View {

        return LayoutInflater.from(context).inflate(R.layout.include_amount_normal, null).apply {
            // Inflated with a null parent, so layout params are set by hand to full width and
            // wrap-content height.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

            mAvailableTv = findViewById(R.id.mAvailableTv)
            mAmountTv = findViewById(R.id.mAmountTv)
            mTotalIncome = findViewById(com.brarato.jinmao.R.id.mTotalIncome)
            mBillRecordTv = findViewById(R.id.mBillRecordTv)
            mTotalIncome?.setOnClickListener {
                skipActivity(WalletActivity::class.java)
            }
        }
    }


    @SuppressLint("InflateParams")
    private fun addViewToBottomParent(): View {
        return LayoutInflater.from(context).inflate(R.layout.view_btn_bottom_layout, null).apply {
            // The bar is full width and 44dp tall, converted to pixels for the current density.
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 44f))

            val view = findViewById<TextView>(R.id.tv_click)
            view.text = "提现"

            // The button fills the bar so the whole strip is tappable, with centered text.
            view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            view.gravity = Gravity.CENTER

            view.setOnClickListener {
                // Without the WALLET_T permission an error is shown; with it, a missing pay code
                // leads to the setup dialog and an existing one opens WithdrawCashActivity.
                if (UserManager.getInstance().hasPermission("WALLET_T")) {
                    if (!hasPayCode) {
                        context.extDialog("提示", "您没有设置支付密码，前往设置？", "确定", "取消", PayCodeSetupConsumer(this@TradeRecorderActivity), null, true)
                    } else {
                        skipActivity(WithdrawCashActivity::class.java)
                    }
                } else {
                    showError(R.string.tip_no_wallet_pick_up_permission)
                }
            }

        }
    }


    override fun setTitleName(): String {
        return getString(R.string.title_wallet_remainder)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_item, menu)
        // Only the first menu item gets the icon; the menu resource is expected to hold at least
        // one item.
        menu.getItem(0).setIcon(R.drawable.ic_more_horiz_black)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.itemSingle -> {
                showPopFilter()
            }
        }
        // Every item is reported as handled, but only itemSingle does anything.
        return true
    }

    private fun getDepartLevel() {

        // All three flags are sent as 1 in the department-level request.
        val departMap = hashMapOf<String, Any>(
                "showEmployee" to 1,
                "leafEmployee" to 1,
                "selfLimit" to 1
        )
        BaseHttpMethod.getInstance().create(WalletService::class.java).getDepartLevel(departMap)
                .execute(this, CommonSubscribe.newInstanceWithOutProgress(Consumer {
                    getDepartLevelSucceed(it)
                }))
    }

    private fun getDepartLevelSucceed(response: List<List<DepartLevel>>) {
        departLevels = response
    }

    private fun showPopFilter() {
        // The popup receives the live requestMap and the current departLevels; the reference is
        // kept so onDestroy can dismiss it.
        popupWindow = PopupWindowManager.getInstance().showPop(PopTradeRecorder(requestMap, departLevels), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, toolbar, Gravity.TOP, 0, 0)
    }

    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: MutableMap<String, Any>): Boolean {
        // Returns false whatever menu and map it is given, so filtering goes through the toolbar
        // popup instead.
        return false
    }

    @Suppress("UNCHECKED_CAST")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: ActivityEvent) {
        if (event.message == EventBusEnum.EVENTBUS_FILTER_TRADE_RECORDER) {
            // The event's map replaces requestMap outright rather than merging, so the default
            // date keys last only if the popup kept them.
            requestMap = event.getObject() as MutableMap<String, Any>
            // Null values are stripped before the request, then onRefresh reloads from the first
            // page with the new filters.
            MapRemoveNullUtil.removeNullValue(requestMap)
            onRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Dismissing the popup here keeps it from outliving the activity.
        popupWindow?.dismiss()
    }
}
