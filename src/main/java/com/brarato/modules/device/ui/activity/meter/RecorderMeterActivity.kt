/*
 * Shows the reading history of one meter as a list with no filter menu. The meter comes from the
 * "meterRecorder" intent extra, read lazily. Its addressFull becomes the title, and its meterId
 * goes into every request together with history set to 1. This class turns each CommonResponse
 * into its data list for MeterRecorderAdapter, and rows do nothing when tapped.
 */
package com.brarato.modules.device.ui.activity.meter

import android.view.View
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.filter.DropDownMenu
import com.brarato.modules.device.service.api.MeterRecorderService
import com.brarato.modules.device.ui.adapter.meter.MeterRecorderAdapter
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.MeterRecorderInfoResponse
import com.brarato.ui.base.list.BaseListWithFilterActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.Observable

/** 某块仪表的抄表历史（extra "meterRecorder"）。 */
class RecorderMeterActivity : BaseListWithFilterActivity<CommonResponse<MeterRecorderInfoResponse>, MeterRecorderInfoResponse>() {

    /**
     * The cast is nullable, so a missing or null extra leaves recorder null and the title falls
     * back to "抄表记录".
     */
    private val recorder by lazy { intent.getSerializableExtra("meterRecorder") as MeterRecorderInfoResponse? }

    override fun setTitleName(): String = recorder?.addressFull ?: "抄表记录"

    override fun getContentObservable(map: MutableMap<String, Any>): Observable<CommonResponse<MeterRecorderInfoResponse>>? {
        // With no meter, meterId 0 is sent instead of failing.
        map["meterId"] = recorder?.meterId ?: 0
        map["history"] = 1
        return BaseHttpMethod.getInstance().create(MeterRecorderService::class.java).meterRecorderInfo(map)
    }

    override fun getObservableResponseList(t: CommonResponse<MeterRecorderInfoResponse>): MutableList<MeterRecorderInfoResponse>? = t.data

    override fun getAdapter(): BaseQuickAdapter<MeterRecorderInfoResponse, BaseViewHolder> =
            MeterRecorderAdapter(R.layout.item_meter_recorder, mutableListOf())

    override fun onItemClickListener(adapter: BaseQuickAdapter<MeterRecorderInfoResponse, BaseViewHolder>, view: View, position: Int) {}

    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: MutableMap<String, Any>): Boolean = false
}
