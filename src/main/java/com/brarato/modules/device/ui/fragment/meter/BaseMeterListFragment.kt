/*
 * Shows a paged, refreshable list of meter records grouped under pinned estate headers, and
 * submits the readings the user has edited. Every page load goes through getContentObservable: the
 * subclass adds its own filter keys through getContentTypeMap, and each response drives the save
 * button and keyboard state. Two EventBus messages steer the list. A filter message stores
 * existCurrentMonth in requestMap and reloads from the first page. A save message makes only the
 * visible fragment send changed rows, and a successful save reloads page one through the
 * presenter.
 */
package com.brarato.modules.device.ui.fragment.meter

import android.os.Handler
import android.os.Looper
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.DateConvertUtils
import com.brarato.enumpackage.EventBusEnum
import com.brarato.ext.execute
import com.brarato.modules.device.service.api.MeterRecorderService
import com.brarato.modules.device.ui.adapter.meter.MeterListAdapter
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.MeterRecorderInfoResponse
import com.brarato.service.entity.response.MeterRecorderResponse
import com.brarato.ui.adapter.decoration.DecorationCallback
import com.brarato.ui.adapter.decoration.PinnedSectionDecoration
import com.brarato.ui.base.BaseRefreshLoadMoreByEstateFragment
import com.brarato.ui.base.list.RefreshLoadMorePresenter

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseMeterListFragment : BaseRefreshLoadMoreByEstateFragment<CommonResponse<MeterRecorderInfoResponse>, MeterRecorderInfoResponse>() {

    /**
     * Runs on every start, so the list reloads from the first page each time the user comes back
     * to this screen.
     */
    override fun onStart() {
        super.onStart()
        getFirstContent()
    }

    /**
     * Subclasses put their own keys into the shared request map, and the map they return is what
     * goes to meterRecorderInfo.
     */
    protected abstract fun getContentTypeMap(map: MutableMap<String, Any>): MutableMap<String, Any>

    /**
     * doOnNext fires for every page response, including the reload after a save, before the
     * presenter receives the data.
     */
    override fun getContentObservable(map: MutableMap<String, Any>): Observable<CommonResponse<MeterRecorderInfoResponse>> {
        return BaseHttpMethod.getInstance().create(MeterRecorderService::class.java)
                .meterRecorderInfo(getContentTypeMap(map))
                .doOnNext { getMeterRecorderSucceed(it) }
    }

    override fun getObservableResponseList(t: CommonResponse<MeterRecorderInfoResponse>): MutableList<MeterRecorderInfoResponse>? {
        return t.data
    }

    //获得列表的成功返回
    private fun getMeterRecorderSucceed(recorders: CommonResponse<MeterRecorderInfoResponse>) {
        val data = recorders.data
        // Only the visible tab posts, so hidden tabs do not toggle the shared save button. The
        // flag is true only when page one is empty: page 1 with zero rows gives true, page 2 with
        // zero rows gives false.
        if (userVisibleHint) {
            EventBus.getDefault()
                    .post(ActivityEvent(EventBusEnum.EVENTBUS_HIDE_SAVE_METER_RECORDER_BUTTON,
                            data.isEmpty() && recorders.pageNum == 1))
        }
        // Posting to the main looper puts the adapter call on the UI thread, whatever thread
        // doOnNext runs on.
        Handler(Looper.getMainLooper()).post {
            if (recorders.pageNum == 1) {
                (baseQuickAdapter as? MeterListAdapter)?.hideKeyboard()
            }
        }
    }


    override fun getContentAdapter(): BaseQuickAdapter<MeterRecorderInfoResponse, BaseViewHolder> {
        return MeterListAdapter()
    }

    override fun addDefaultDecoration(): Boolean {
        return true
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        val pinnedSectionDecoration = PinnedSectionDecoration(context, object : DecorationCallback {
            override fun getGroupId(position: Int): Int {
                // With no data the decoration gets -1 and an empty name, so nothing is indexed.
                return if (baseQuickAdapter.data.isNullOrEmpty()) {
                    -1
                } else {
                    // Rows are grouped by estateId, and the header text is that row's estateName.
                    baseQuickAdapter.data[position].estateId
                }
            }

            override fun getGroupFirstLine(position: Int): String {
                return if (baseQuickAdapter.data.isNullOrEmpty()) {
                    ""
                } else {
                    baseQuickAdapter.data[position].estateName
                }
            }

            override fun getGroupFirstLineCount(position: Int): String {
                // Headers show no count.
                return ""
            }

        })
        recyclerView.addItemDecoration(pinnedSectionDecoration)
    }

    /**
     * Row taps do nothing.
     */
    override fun onItemClickListener(adapter: BaseQuickAdapter<MeterRecorderInfoResponse, BaseViewHolder>, view: View, position: Int) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTypeFilter(event: ActivityEvent) {
        when (event.message) {
            EventBusEnum.EVENTBUS_FILTER_METER -> {
                // The filter event must carry an Int payload, or this cast throws.
                showFilterMeter(event.`object` as Int)
            }
            EventBusEnum.EVENTBUS_BTN_SAVE_METER_RECORDER -> {
                // The same save event reaches every meter tab, and only the one the user sees
                // submits.
                if (userVisibleHint) {
                    submit()
                }
            }
            else -> {
            }
        }
    }

    private fun showFilterMeter(currentStatus: Int) {
        // The filter stays in requestMap, so later pages and reloads keep using it.
        requestMap["existCurrentMonth"] = currentStatus
        getFirstContent()
    }

    private fun submit() {
        val list = mutableListOf<MeterRecorderInfoResponse>()
        // Only rows flagged isCuChanged are sent. Example: with scale 120 and inputScale 135, the
        // request row gets scale 135 and scaleForLastRecord 120, which comes from the adapter row.
        // Its previous currDate becomes preDate, and currDate becomes today as yyyy-MM-dd.
        baseQuickAdapter.data.filter { it.isCuChanged }.map {
            val meterRecorderInfoResponse = it.clone()
            meterRecorderInfoResponse.scale = meterRecorderInfoResponse.inputScale
            meterRecorderInfoResponse.preDate = meterRecorderInfoResponse.currDate
            meterRecorderInfoResponse.currDate = DateConvertUtils.dateToString(Date(), "yyyy-MM-dd")
            meterRecorderInfoResponse.scaleForLastRecord = it.scale
            list.add(meterRecorderInfoResponse)

        }
        // If nothing was edited, no request is made.
        if (list.isNotEmpty()) {
            val map = mutableMapOf<String, Any>()
            map["req"] = list
            // The request is bound to this fragment's lifecycle.
            BaseHttpMethod.getInstance().create(MeterRecorderService::class.java)
                    .meterRecorder(map)
                    .execute(this, CommonSubscribe.newInstance(Consumer<MeterRecorderResponse> { makeMeterRecorderSucceed() }))
        }
    }

    private fun makeMeterRecorderSucceed() {
        // Resetting pageNum to 1 makes the reload start from the top instead of the last page
        // fetched.
        requestMap["pageNum"] = 1
        present.getContent(getContentObservable(requestMap), requestMap, false)
    }
}
