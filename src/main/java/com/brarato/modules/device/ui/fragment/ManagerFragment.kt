/*
 * Lists work orders of one type and status, with paging done by the base list fragment.
 * newInstance stores a WorkOrderEnum and a ManagerStatusEnum in the arguments. They are read
 * lazily and default to REPAIR and UNTFINISH. Each request adds the status code and calls
 * getWorkOrders with the path segment from pathOf. The adapter's call icon dials the row's
 * userPhone through makeCallWithPermission, while taps on the row itself do nothing.
 */
package com.brarato.modules.device.ui.fragment

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.brarato.base.net.BaseHttpMethod
import com.brarato.enumpackage.ManagerStatusEnum
import com.brarato.enumpackage.WorkOrderEnum
import com.brarato.ext.makeCallWithPermission
import com.brarato.filter.DropDownMenu
import com.brarato.jinmao.R
import com.brarato.modules.device.service.api.WorkOrderService
import com.brarato.modules.device.ui.adapter.ManagerAdapter
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.ui.base.list.BaseListWithFilterFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.Observable

/**
 * 工单列表（维修/保洁/预约带看），按未完成(status 1)/已完成(status 2)分页；行内电话图标拨打申请人。
 */
class ManagerFragment : BaseListWithFilterFragment<CommonResponse<ManagerInfoResponse>, ManagerInfoResponse>() {

    private val type: WorkOrderEnum by lazy { arguments?.getSerializable(ARG_TYPE) as WorkOrderEnum? ?: WorkOrderEnum.REPAIR }
    private val status: ManagerStatusEnum by lazy { arguments?.getSerializable(ARG_STATUS) as ManagerStatusEnum? ?: ManagerStatusEnum.UNTFINISH }

    override fun getContentObservable(map: MutableMap<String, Any>): Observable<CommonResponse<ManagerInfoResponse>> {
        // Only FINISH maps to 2; any other status, including the default, sends 1.
        map["status"] = if (status == ManagerStatusEnum.FINISH) 2 else 1
        return BaseHttpMethod.getInstance().create(WorkOrderService::class.java).getWorkOrders(pathOf(type), map)
    }

    override fun getObservableResponseList(t: CommonResponse<ManagerInfoResponse>): MutableList<ManagerInfoResponse>? = t.data

    override fun getContentAdapter(): BaseQuickAdapter<ManagerInfoResponse, BaseViewHolder> {
        val adapter = ManagerAdapter(type)
        // Child clicks are filtered by view id, and the row is taken from the adapter's current
        // data at the clicked position.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.img_call_phone) makeCallWithPermission(adapter.data[position].userPhone)
        }
        return adapter
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<ManagerInfoResponse, BaseViewHolder>, view: View, position: Int) {}

    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: MutableMap<String, Any>): Boolean = false

    override fun addDefaultDecoration(): Boolean = true

    companion object {
        private const val ARG_TYPE = "workOrderType"
        private const val ARG_STATUS = "managerStatus"

        /** 工单类型在接口路径中的名字。 */
        fun pathOf(type: WorkOrderEnum) = when (type) {
            // Path segments for the request; for example, CLEAN gives "cleans". There is no else
            // branch, so every WorkOrderEnum constant must be listed.
            WorkOrderEnum.REPAIR -> "repairs"
            WorkOrderEnum.CLEAN -> "cleans"
            WorkOrderEnum.VIEWORDER -> "view-orders"
        }

        /**
         * The enums go into the Bundle as Serializable, which matches the getSerializable reads in
         * the lazy properties.
         */
        fun newInstance(type: WorkOrderEnum, status: ManagerStatusEnum): Fragment =
                ManagerFragment().apply { arguments = bundleOf(ARG_TYPE to type, ARG_STATUS to status) }
    }
}
