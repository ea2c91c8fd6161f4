/*
 * Shows a list of bill logs filtered by a date range and content filters kept in the shared
 * request map, with a pinned section header over the list. Each load first fetches account totals
 * through getBillsController and stores them. It then picks a header decoration for the current
 * time mode and calls onRefresh, whose list request copies the stored monthly totals onto every
 * matching bill. Filter events from the bus rewrite the request map and restart that sequence.
 * mFilterTime remembers the last time mode, so a content filter can reload with the same header
 * style.
 */
package com.brarato.modules.flow.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.Bus
import com.brarato.base.utils.registerInBus
import com.brarato.base.utils.DateConvertUtils
import com.brarato.base.utils.NumberUtils
import com.brarato.enumpackage.EnumFlowFilterTime
import com.brarato.ext.execute
import com.brarato.ext.onClick
import com.brarato.ext.setVisible
import com.brarato.filter.DropDownMenu
import com.brarato.modules.flow.service.api.FlowService
import com.brarato.modules.flow.service.entity.response.BillLogsResponse
import com.brarato.modules.flow.ui.activity.FlowFilterMonthActivity
import com.brarato.modules.flow.ui.activity.TransactionsDetailActivity
import com.brarato.modules.flow.ui.adapter.TransactionsTotalAdapter
import com.brarato.service.entity.event.FlowFilterDayEvent
import com.brarato.service.entity.event.FlowFilterDefaultTimeEvent
import com.brarato.service.entity.event.FlowFilterEvent
import com.brarato.service.entity.event.FlowFilterMonthEvent
import com.brarato.service.entity.event.FlowRequestMapEvent
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.FlowBillAccountResponse
import com.brarato.ui.adapter.decoration.DecorationFlowCallback
import com.brarato.ui.adapter.decoration.PinnedSectionFlowDecoration
import com.brarato.ui.base.list.BaseListWithFilterFragment
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.Date

open class FlowBillFragment
    : BaseListWithFilterFragment<CommonResponse<BillLogsResponse>, BillLogsResponse>() {

    // Current pinned header. It is kept so the previous one can be removed from recyclerView
    // before each add helper builds and adds a fresh instance.
    private var mDecoration: PinnedSectionFlowDecoration? = null

    // Totals from the last getBillAccount response, read by getContentObservable to fill per-month
    // income and expenditure. It must be set before onRefresh loads the list. It stays null until
    // the first response arrives, and while it is null no totals are copied.
    private var mFlowBillAccounts: FlowBillAccountResponse? = null

    // Time mode of the active filter. It is sent to the month picker and used by the
    // FlowFilterEvent handler to reload with the matching header type.
    private var mFilterTime: EnumFlowFilterTime = EnumFlowFilterTime.NO_FILTER

    // Formats as yyyy-MM-dd, the form in which this fragment stores fromDate and toDate in the
    // request map.
    private fun getFirstDayOfMonth(monthDate: Date): String {
        return DateConvertUtils.dateToString(DateConvertUtils.getFirstDayOfMonth(monthDate), "yyyy-MM-dd")
    }

    private fun getLastDayOfMonth(monthDate: Date): String {
        return DateConvertUtils.dateToString(DateConvertUtils.getLastDayOfMonth(monthDate), "yyyy-MM-dd")
    }

    // Start of the current year by the device clock. With getCurrentDay it forms the default
    // range, running from the year's first day to today.
    private fun getFirstDayOfYear(): String {
        return DateConvertUtils.dateToString(DateConvertUtils.getFirstDayOfYear(Date()), "yyyy-MM-dd")
    }

    private fun getCurrentDay(): String {
        return DateConvertUtils.dateToString(Date(), "yyyy-MM-dd")
    }

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_flow_bill, container, false)
    }

    // Has no body. In this class the first request is made from viewDidCreated through
    // getFirstBillsController, which fetches totals before the list is refreshed.
    override fun getFirstContent() {

    }

    // The list request uses the same request map as the totals request, and its mapping step runs
    // before the base class receives the response.
    override fun getContentObservable(map: MutableMap<String, Any>): Observable<CommonResponse<BillLogsResponse>> {
        return BaseHttpMethod.getInstance().create(FlowService::class.java)
                .getBillLogs(map)
                .map({
                    // copy the monthly totals onto each bill of the same month
                    it.data.map {
                        // Compares each bill's payDate, formatted as yyyy-MM, with months. If
                        // several entries match, the last one wins. The outer map is used only for
                        // these in-place changes, and its returned list is discarded.
                        mFlowBillAccounts?.accountBillDetails?.forEach({ accountBillDetails ->
                            if (accountBillDetails.months == DateConvertUtils.timeStampToDate(it.payDate, "yyyy-MM"))
                            {
                                it.income = accountBillDetails.income
                                it.expenditure = accountBillDetails.expenditure
                            }
                        })
                    }
                    // Returns the same response object, now carrying the filled totals.
                    it
                })
    }

    override fun getObservableResponseList(t: CommonResponse<BillLogsResponse>): MutableList<BillLogsResponse>? {
        return t.data
    }

    override fun getContentAdapter(): BaseQuickAdapter<BillLogsResponse, BaseViewHolder> {
        return TransactionsTotalAdapter()
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<BillLogsResponse, BaseViewHolder>, view: View, position: Int) {
        // Opens the detail screen with the bill at the tapped position of the adapter's current
        // data.
        TransactionsDetailActivity.actionStart(context, adapter.data[position])
    }

    // Filter values reach this fragment through the bus events handled in initObserve, not through
    // this menu hook.
    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: MutableMap<String, Any>): Boolean {
        return false
    }

    // Subscriptions are set up before any reload can be triggered. The default dates are in the
    // map before the base setup runs and before the first totals request reads it.
    // getFirstBillsController runs last.
    override fun viewDidCreated() {
        initObserve()
        initView()
        initDefaultDate()
        super.viewDidCreated()
        getFirstBillsController()
    }

    private fun initView() {
        // The date icon opens the month picker and passes it the current time mode and request
        // map.
        val imgDate = requireView().findViewById<ImageView>(R.id.img_date)
        imgDate.onClick {
            FlowFilterMonthActivity.actionStart(context, mFilterTime, getRequestMap())
        }
    }

    // Overwrites only fromDate and toDate. Content filter keys already in the map stay as they
    // are.
    protected fun initDefaultDate(){
        getRequestMap().put("fromDate", getFirstDayOfYear())
        getRequestMap().put("toDate", getCurrentDay())

    }

    // Open for subclasses. Here it starts with type 0, the mode with no time filter.
    open fun getFirstBillsController() {
        getBillsController(0)
    }

    // After the base refresh, sends the current request map on the bus.
    override fun onRefresh() {
        super.onRefresh()
        Bus.send(FlowRequestMapEvent(getRequestMap()))
    }

    // With no data, removes the header and hides the date icon. addItemDecoration shows the icon
    // again after the next totals response.
    override fun showContentEmptyView() {
        super.showContentEmptyView()
        this.removeItemDecoration()
        val imgDate = requireView().findViewById<ImageView>(R.id.img_date)
        imgDate.setVisible(false)
    }

    private fun initObserve() {

        // Resets to the default year-to-today range and the per-month header.
        Bus.bus.ofType(
                FlowFilterDefaultTimeEvent::class.java).subscribe(
                Consumer {
                    mFilterTime = EnumFlowFilterTime.NO_FILTER
                    this.initDefaultDate()
                    this.getBillsController(0)

                })?.registerInBus(this)

        Bus.bus.ofType(
                FlowFilterMonthEvent::class.java)?.subscribe(Consumer {
            mFilterTime = EnumFlowFilterTime.FILTER_OF_MONTH
            // it.month is parsed as yyyy-MM. The range becomes that month's first to last day.
            var date = DateConvertUtils.stringToDate(it.month, "yyyy-MM")
            getRequestMap().put("fromDate", getFirstDayOfMonth(date))
            getRequestMap().put("toDate", getLastDayOfMonth(date))
            getBillsController(1)
        })?.registerInBus(this)

        // dayStart and dayEnd go into the map as given, and the day header later shows them as
        // text.
        Bus.bus.ofType(FlowFilterDayEvent::class.java)?.subscribe(Consumer{
            mFilterTime = EnumFlowFilterTime.FILTER_OF_DAY
            getRequestMap().put("fromDate",it.dayStart)
            getRequestMap().put("toDate",it.dayEnd)
            getBillsController(2)})?.registerInBus(this)

        Bus.bus.ofType(FlowFilterEvent::class.java)?.subscribe(Consumer { // 内容过滤
            getRequestMap().put("payType", it.payType)
            getRequestMap().put("paymentType", it.paymentType)
            getRequestMap().put("tranType", it.tranType)
            getRequestMap().put("bizType", it.bizType)
            getRequestMap().put("minimumAmount", it.minimum)
            getRequestMap().put("maximumAmount", it.maximum)
            // Reloads with the header type of the current time mode. Any other enum value triggers
            // no reload, although the filter keys are already stored.
            when (mFilterTime) {
                EnumFlowFilterTime.NO_FILTER -> this.getBillsController(0)
                EnumFlowFilterTime.FILTER_OF_MONTH -> this.getBillsController(1)
                EnumFlowFilterTime.FILTER_OF_DAY -> this.getBillsController(2)
                else -> {}
            }
        })?.registerInBus(this)
    }

    // type picks the header. 0 groups rows by month using totals copied onto each bill, while 1
    // and 2 show one header with the response's overall income and expenditure. The list refresh
    // runs only inside the success callback, so bills load after mFlowBillAccounts is set. Any
    // other type keeps the old decoration but still refreshes.
    open fun getBillsController(type: Int){
        BaseHttpMethod.getInstance().create(FlowService::class.java).getBillAccount(getRequestMap())
                .execute(this, CommonSubscribe.newInstanceWithOutProgress(Consumer {
                    it.let {
                        mFlowBillAccounts = it
                        when (type) {
                            0 -> this.addItemDecorationOfNoFilter()
                            1 -> this.addItemDecorationOfMonth(it.income, it.expenditure)
                            2 -> this.addItemDecorationOfDay(it.income, it.expenditure)
                        }
                        this.onRefresh()
                    }
                }))
    }

    private fun addItemDecorationOfNoFilter() {
        this.removeItemDecoration()
        mDecoration = PinnedSectionFlowDecoration(
            context,
            object : DecorationFlowCallback {
                // Group id is the pay month number, so "03" becomes 3 and rows with equal ids
                // share one section.
                override fun getGroupId(position: Int): Long {
                    // Returns 0 while the adapter has no data.
                    if(getBaseQuickAdapter().data.isNullOrEmpty())return 0
                    // Negative positions are read as 0. The same clamp appears in every callback
                    // below.
                    return (DateConvertUtils.timeStampToDate(
                        getBaseQuickAdapter().data[if (position < 1) 0 else position].payDate,
                        "MM"
                    )).toLong()
                }

                override fun getGroupFirstLineDate(position: Int): String {
                    if(getBaseQuickAdapter().data.isNullOrEmpty())return ""
                    val nowMonth =
                        DateConvertUtils.timeStampToDate(System.currentTimeMillis(), "MM")
                    val month =
                        DateConvertUtils.timeStampToDate(
                            getBaseQuickAdapter().data[if (position < 1) 0 else position].payDate,
                            "MM"
                        )
                    // The header reads 本月 for the device's current month, and otherwise the month
                    // digits followed by 月, e.g. 03月.
                    return if (nowMonth == month) "本月" else month + "月"
                }

                override fun getGroupFirstLineAmountOut(position: Int): String {
                    if(getBaseQuickAdapter().data.isNullOrEmpty())return ""
                    // With payType equal to 1 the out amount is blank. getGroupFirstLineAmountIn
                    // blanks its amount for payType 2. Both compare the map value with an Int.
                    if (getRequestMap()["payType"] == 1) return ""
                    // Reads the month total that getContentObservable copied onto the bill. If no
                    // totals entry matched, the bill keeps its own value.
                    val expenditure = getBaseQuickAdapter().data[if (position < 1) 0 else position].expenditure
                    return NumberUtils.formatNum(expenditure)
                }

                override fun getGroupFirstLineAmountIn(position: Int): String {
                    if(getBaseQuickAdapter().data.isNullOrEmpty())return ""
                    if (getRequestMap()["payType"] == 2) return ""
                    val income = getBaseQuickAdapter().data[if (position < 1) 0 else position].income
                    return NumberUtils.formatNum(income)
                }
            })
        this.addItemDecoration()
    }

    private fun addItemDecorationOfMonth(income: Double, expenditure: Double) {
        this.removeItemDecoration()
        mDecoration = PinnedSectionFlowDecoration(
            context,
            object : DecorationFlowCallback {
                // Returns the same id for every row, so the whole list forms one section under one
                // header.
                override fun getGroupId(position: Int): Long {
                    return 0L
                }

                override fun getGroupFirstLineDate(position: Int): String {
                    if(getBaseQuickAdapter().data.isNullOrEmpty())return ""
                    // Header date is the yyyy-MM of the bill at the given position.
                    return DateConvertUtils.timeStampToDate(
                            getBaseQuickAdapter().data[if (position < 1) 0 else position].payDate,
                            "yyyy-MM"
                        )
                }

                override fun getGroupFirstLineAmountOut(position: Int): String {
                    if(getBaseQuickAdapter().data.isNullOrEmpty())return ""
                    if (getRequestMap()["payType"] == 1) return ""
                    // Uses the overall totals captured when the decoration was built, not per-bill
                    // values.
                    return NumberUtils.formatNum(expenditure)
                }

                override fun getGroupFirstLineAmountIn(position: Int): String {
                    if(getBaseQuickAdapter().data.isNullOrEmpty())return ""
                    if (getRequestMap()["payType"] == 2) return ""
                    return NumberUtils.formatNum(income)
                }
            })
        this.addItemDecoration()
    }

    private fun addItemDecorationOfDay(income: Double, expenditure: Double) {
        this.removeItemDecoration()
        mDecoration = PinnedSectionFlowDecoration(
            context,
            object : DecorationFlowCallback {
                override fun getGroupId(position: Int): Long {
                    return 0L
                }

                override fun getGroupFirstLineDate(position: Int): String {
                    if(getBaseQuickAdapter().data.isNullOrEmpty())return ""
                    // When fromDate equals toDate, the header shows that one value. Otherwise it
                    // reads "fromDate 至 toDate". The first branch casts the value to String, while
                    // the second uses toString.
                    return if(getRequestMap()["fromDate"]==getRequestMap()["toDate"]) getRequestMap()["fromDate"] as String
                    else getRequestMap()["fromDate"].toString()+" 至 "+getRequestMap()["toDate"].toString()
                }

                override fun getGroupFirstLineAmountOut(position: Int): String {
                    if(getBaseQuickAdapter().data.isNullOrEmpty())return ""
                    if (getRequestMap()["payType"] == 1) return ""
                    return NumberUtils.formatNum(expenditure)
                }

                override fun getGroupFirstLineAmountIn(position: Int): String {
                    if(getBaseQuickAdapter().data.isNullOrEmpty())return ""
                    if (getRequestMap()["payType"] == 2) return ""
                    return NumberUtils.formatNum(income)
                }
            })
        this.addItemDecoration()
    }

    // Adds the decoration when one exists and always shows the date icon, which undoes
    // showContentEmptyView.
    private fun addItemDecoration() {
        if (mDecoration != null)
            recyclerView.addItemDecoration(mDecoration!!)
        val imgDate = this.requireView().findViewById<ImageView>(R.id.img_date)
        imgDate.setVisible(true)
    }

    // mDecoration stays set after removal. Each add helper replaces it right after calling this.
    private fun removeItemDecoration() {
        if (mDecoration != null)
            recyclerView.removeItemDecoration(mDecoration!!)
    }

    override fun addDefaultDecoration(): Boolean {
        return true
    }

    // Ends the subscriptions registered with registerInBus(this), so bus events stop driving
    // reloads once the view is gone.
    override fun onDestroyView() {
        super.onDestroyView()
        Bus.unregister(this)
    }

    companion object {
        /**
         * Request map key names. They match the string literals this fragment puts into the map.
         */
        const val fromDate = "fromDate"
        const val toDate = "toDate"
        const val minimumAmount = "minimumAmount"
        const val maximumAmount = "maximumAmount"
        const val payType = "payType"
        const val paymentType = "paymentType"
        const val tranType = "tranType"
        const val bizType = "bizType"
    }
}
