/*
 * A search-result list for contracts. getSearchList stores the typed key in the request map and
 * refreshes. getContentObservable builds the request from that map and picks the owner or tenant
 * contract API by the owner argument. No filter menu is shown. Each row shows the tenant name,
 * lease period, phone and address, with the call icon hidden. Tapping a row opens that contract's
 * detail by its id.
 */
package com.brarato.ui.fragment.search

import android.view.View
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.filter.DropDownMenu
import com.brarato.modules.contract.service.api.ContractApi
import com.brarato.modules.contract.service.entity.response.NewContractListResponse
import com.brarato.modules.contract.ui.activity.detail.ContractDetailActivity
import com.brarato.service.entity.response.CommonResponse
import com.brarato.ui.base.list.BaseListWithFilterFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.Observable
import org.jetbrains.anko.startActivity

/** 租客（fm-contract-list）或业主（argument owner: fl-contract-list）的合同搜索；一行打开该合同的详情。 */
class ContractSearchFragment :
    BaseListWithFilterFragment<CommonResponse<NewContractListResponse>, NewContractListResponse>(), OnSearch {

    override fun getContentObservable(map: MutableMap<String, Any>): Observable<CommonResponse<NewContractListResponse>>? {
        // Nothing is asked before a key arrives.
        if (map["searchKey"] == null) return null
        val api = BaseHttpMethod.getInstance().create(ContractApi::class.java)
        // A missing owner argument counts as false and selects the tenant list.
        return if (arguments?.getBoolean("owner") == true) api.getFlContractList(map) else api.getFmContractList(map)
    }

    /**
     * The page's rows are the response's data list as it stands.
     */
    override fun getObservableResponseList(t: CommonResponse<NewContractListResponse>): MutableList<NewContractListResponse>? = t.data

    override fun getContentAdapter() = object : BaseQuickAdapter<NewContractListResponse, BaseViewHolder>(R.layout.item_customer_layout) {
        override fun convert(helper: BaseViewHolder, item: NewContractListResponse) {
            helper.setText(R.id.tv_name, item.firstName)
                    .setText(R.id.tv_status, "${item.rentStart} 至 ${item.rentEnd}")
                    .setText(R.id.tv_phone, item.mobilePhone)
                    .setText(R.id.tv_content, item.fullAddress)
                    .setGone(R.id.img_call_phone, false)
        }
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<NewContractListResponse, BaseViewHolder>, view: View, position: Int) {
        context?.startActivity<ContractDetailActivity>("contractId" to adapter.data[position].contractId)
    }

    /**
     * Returns false, so no filter drop-down is used.
     */
    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: MutableMap<String, Any>) = false

    override fun getSearchList(newText: String) {
        // An empty key shows the empty view and sends no request.
        if (newText.isEmpty()) {
            showContentEmptyView()
            return
        }
        // The key is kept in the request map, so later refreshes search with it too.
        requestMap["searchKey"] = newText
        onRefresh()
    }
}
