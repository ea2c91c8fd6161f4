/*
 * Pages one meter's recharge records through the base filtered list. It supplies the request, how
 * items are taken from a response, and the row adapter. The meter id comes from the meterId extra,
 * defaulting to 0 when absent. The base class's query map is passed directly to
 * getRechargeRecorders.
 */
package com.brarato.modules.device.ui.activity

import android.view.View
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.enumpackage.DeviceTypeEnum
import com.brarato.filter.DropDownMenu
import com.brarato.modules.device.service.api.DeviceService
import com.brarato.modules.device.ui.adapter.RechargeInfoAdapter
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.RechargeRecorder
import com.brarato.ui.base.list.BaseListWithFilterActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.Observable

/** 仪表充值记录（extras: meterId, recorderType）。 */
class RechargeRecorderActivity : BaseListWithFilterActivity<CommonResponse<RechargeRecorder>, RechargeRecorder>() {

    private val meterId by lazy { intent.getIntExtra("meterId", 0) }
    /**
     * The nullable cast turns a missing extra into null, which is passed to RechargeInfoAdapter
     * unchanged.
     */
    private val recorderType by lazy { intent.getSerializableExtra("recorderType") as DeviceTypeEnum? }

    override fun setTitleName(): String = "充值记录"

    override fun getContentObservable(map: MutableMap<String, Any>): Observable<CommonResponse<RechargeRecorder>>? =
            BaseHttpMethod.getInstance().create(DeviceService::class.java).getRechargeRecorders(meterId, map)

    /**
     * A null data field is handed back to the base list as null.
     */
    override fun getObservableResponseList(t: CommonResponse<RechargeRecorder>): MutableList<RechargeRecorder>? = t.data

    override fun getAdapter(): BaseQuickAdapter<RechargeRecorder, BaseViewHolder> =
            RechargeInfoAdapter(recorderType, R.layout.item_recharge_recorder, mutableListOf())

    override fun onItemClickListener(adapter: BaseQuickAdapter<RechargeRecorder, BaseViewHolder>, view: View, position: Int) {}

    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: MutableMap<String, Any>): Boolean = false
}
