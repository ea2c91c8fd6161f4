/*
 * Fetches the contract approval list, shows it with ContractApprovalAdapter and opens
 * ApprovalInfoActivity when a row is tapped. The base list fragment hands its request map to
 * getContentObservable, which lets the concrete subclass reshape it through getContentTypeMap
 * before the API call. The fragment then reads the rows from the response's data field. The filter
 * drop-down hook is overridden to do nothing. Subclasses only decide which request parameters
 * distinguish their list.
 */
package com.brarato.modules.approval.ui.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.base.net.BaseHttpMethod
import com.brarato.ext.turnNullValue
import com.brarato.filter.DropDownMenu
import com.brarato.modules.approval.service.api.ContractApprovalApi
import com.brarato.modules.approval.service.entity.response.ContractApprovalResponse
import com.brarato.modules.approval.ui.activity.ApprovalInfoActivity
import com.brarato.modules.approval.ui.adapter.ContractApprovalAdapter
import com.brarato.service.entity.response.CommonResponse
import com.brarato.ui.base.list.BaseListWithFilterFragment
import io.reactivex.Observable
import org.jetbrains.anko.intentFor

abstract class BaseContractApprovalFragment : BaseListWithFilterFragment<CommonResponse<ContractApprovalResponse>, ContractApprovalResponse>() {

    override fun getContentObservable(map: MutableMap<String, Any?>): Observable<CommonResponse<ContractApprovalResponse>>? {
        // The subclass map, not the original, is what gets passed through turnNullValue and sent
        // to getContractApprovalList.
        val contentTypeMap = getContentTypeMap(map)
        return BaseHttpMethod.getInstance().create(ContractApprovalApi::class.java)
                .getContractApprovalList(contentTypeMap.turnNullValue())
    }

    override fun getObservableResponseList(t: CommonResponse<ContractApprovalResponse>): MutableList<ContractApprovalResponse>? {
        // May be null, since data is returned as-is and the declared return type allows it.
        return t.data
    }

    override fun getContentAdapter(): BaseQuickAdapter<ContractApprovalResponse, BaseViewHolder> {
        return ContractApprovalAdapter()
    }

    override fun addDefaultDecoration(): Boolean {
        return true
    }

    /**
     * 显示筛选条件
     */
    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: MutableMap<String, Any?>): Boolean {
        // Returns false without adding anything to dropDownMenu or requestMap.
        return false
    }

    /**
     * Receives the base request map and returns the parameters actually sent, so each subclass
     * selects its own set of approvals.
     */
    protected abstract fun getContentTypeMap(map: MutableMap<String, Any?>): MutableMap<String, Any?>

    override fun onItemClickListener(adapter: BaseQuickAdapter<ContractApprovalResponse, BaseViewHolder>, view: View, position: Int) {
        val data = adapter.data[position]
        // Rows in the adapter list may be null, so a tap on such a row starts nothing.
        if (data != null) {
            // The detail screen receives the approval id, its status and the reviewer name; the
            // reviewer name alone is allowed to be null.
            context.startActivity(context.intentFor<ApprovalInfoActivity>(
                    Pair<String, Any>("approvalId", data.id),
                    Pair<String, Any>("status", data.status),
                    Pair<String, Any?>("reviewUserName", data.reviewUserName)))
        }

    }
}
