/*
 * Shows the historical leases of one house or room as a single, unpaged list. The filter ids come
 * from intent extras and are written into the request map before the contract list call. Each
 * tapped row opens a different screen, chosen by its actionStatus. Search, drop-down filters and
 * the spring view are all switched off, and the list is refreshed from the first page every time
 * the screen resumes.
 */
package com.brarato.modules.contract.ui.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.base.net.BaseHttpMethod
import com.brarato.filter.DropDownMenu
import com.brarato.modules.approval.ui.activity.ApprovalInfoActivity
import com.brarato.modules.contract.service.api.ContractApi
import com.brarato.modules.contract.service.entity.response.HouseContractResponse
import com.brarato.modules.contract.ui.activity.detail.ContractDetailActivity
import com.brarato.modules.contract.ui.activity.detail.UnRentInfoActivity
import com.brarato.modules.contract.ui.adapter.HistoryContractAdapter
import com.brarato.modules.reserve.activity.ReserveDetailActivity
import com.brarato.ui.base.list.BaseListWithFilterActivity
import io.reactivex.Observable
import org.jetbrains.anko.intentFor

/**
 * 历史租约
 */
class HistoryContractActivity : BaseListWithFilterActivity<ArrayList<HouseContractResponse>, HouseContractResponse>() {

    /**
     * Each id falls back to 0 when its extra is absent, and that 0 is still sent in the request.
     */
    private val houseId: Int by lazy { intent.getIntExtra("houseId", 0) }
    private val roomId: Int by lazy { intent.getIntExtra("roomId", 0) }
    private val bizType: Int by lazy { intent.getIntExtra("bizType", 0) }

    override fun setTitleName(): String = "历史租约"

    override fun getContentObservable(map: MutableMap<String, Any>): Observable<ArrayList<HouseContractResponse>>? {
        map["houseBizType"] = bizType
        map["houseId"] = houseId
        map["roomId"] = roomId
        // The paging keys are dropped so the request asks for the whole list;
        // getObservableResponseList then hands the response list over unchanged.
        map.remove("pageNum")
        map.remove("pageSize")
        return BaseHttpMethod.getInstance().create(ContractApi::class.java).getHouseContractList(map)
    }

    override fun getAdapter(): BaseQuickAdapter<HouseContractResponse, BaseViewHolder> = HistoryContractAdapter()

    override fun getObservableResponseList(t: ArrayList<HouseContractResponse>): MutableList<HouseContractResponse>? = t

    override fun onItemClickListener(adapter: BaseQuickAdapter<HouseContractResponse, BaseViewHolder>, view: View, position: Int) {

        val data = adapter.data[position]
        // For example, actionStatus 3 opens the approval screen with reviewContractId and status
        // 1, and 4 opens the un-rent screen with onlineContractId and conType 4; any other value,
        // including 0, goes to the contract detail screen.
        when (data.actionStatus) {
            1, 2 -> startActivity(intentFor<ReserveDetailActivity>("id" to data.contractId))
            3 -> startActivity(intentFor<ApprovalInfoActivity>("approvalId" to data.reviewContractId, "status" to 1))
            4 -> startActivity(intentFor<UnRentInfoActivity>("contractId" to data.onlineContractId, "conType" to 4))
            else -> startActivity(intentFor<ContractDetailActivity>("contractId" to data.contractId))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume lets changes made on an opened screen appear when the user
        // returns.
        refreshFirstPage()
    }

    override fun isNeedRefreshByPosition(): Boolean = false

    override fun addSearchAction(): Boolean = false

    override fun initRecyclerView() {
        super.initRecyclerView()
        springView.setEnable(false)
    }

    /**
     * Left empty; the list is requested from onResume through refreshFirstPage instead.
     */
    override fun getFirstContent() {

    }

    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: MutableMap<String, Any>): Boolean = false
}
