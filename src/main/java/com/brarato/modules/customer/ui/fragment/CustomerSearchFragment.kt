/*
 * Searches customers by a typed keyword and shows matches in a list without a drop-down filter.
 * getSearchList stores the keyword and writes it into the shared request map as "searchKey" before
 * refreshing. getContentObservable builds the customer request from that same map. Tapping a row
 * opens WithLookDetailActivity with the customer's id, and tapping the phone icon in a row calls
 * that customer's mobilePhone.
 */
package com.brarato.modules.customer.ui.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.utils.EmptyUtils
import com.brarato.ext.makeCallWithPermission
import com.brarato.filter.DropDownMenu
import com.brarato.jinmao.R
import com.brarato.modules.customer.service.api.CustomerApi
import com.brarato.modules.customer.ui.activity.WithLookDetailActivity
import com.brarato.modules.customer.ui.adapter.CustomerAdapter
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.CustomerInfo
import com.brarato.ui.base.list.BaseListWithFilterFragment
import com.brarato.ui.fragment.search.OnSearch
import io.reactivex.Observable
import org.jetbrains.anko.startActivity

class CustomerSearchFragment :
    BaseListWithFilterFragment<CommonResponse<CustomerInfo>, CustomerInfo>(), OnSearch {

    /**
     * Null until getSearchList first runs, and getContentObservable uses this null to mean no
     * search has happened yet; an empty string still counts as set.
     */
    private var newText: String? = null

    override fun getContentObservable(map: MutableMap<String, Any>): Observable<CommonResponse<CustomerInfo>>? {
        // No request is built before the first search.
        if (newText == null) return null
        // Written into the caller's map on every call, so the request always carries this fixed
        // value next to any "searchKey".
        map["recourceType"] = "2"
        return BaseHttpMethod.getInstance().create(CustomerApi::class.java).getCustomerContentData(map)
    }

    override fun addDefaultDecoration(): Boolean {
        return true
    }

    override fun getObservableResponseList(t: CommonResponse<CustomerInfo>): MutableList<CustomerInfo>? {
        return t.data
    }

    override fun getContentAdapter(): BaseQuickAdapter<CustomerInfo, BaseViewHolder> {
        val customerAdapter = CustomerAdapter()
        // Only the call icon is handled; position indexes the adapter's current data list, so the
        // number dialled is the one in the tapped row.
        customerAdapter.setOnItemChildClickListener { adapter, view, position ->
            val id = view.id
            if (id == R.id.img_call_phone) {
                makeCallWithPermission(customerAdapter.data[position].mobilePhone)
            }
        }
        return customerAdapter
    }

    override fun onItemClickListener(
        adapter: BaseQuickAdapter<CustomerInfo, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // A null element at position ends the click without opening anything.
        val customerInfo = adapter.data[position] ?: return
        context.startActivity<WithLookDetailActivity>("customerId" to customerInfo.id)
    }

    override fun showDropDownMenu(
        dropDownMenu: DropDownMenu,
        requestMap: MutableMap<String, Any>
    ): Boolean {
        // Returns false for every call and leaves dropDownMenu and requestMap unchanged.
        return false
    }

    override fun getSearchList(newText: String) {
        this.newText = newText
        // An empty keyword shows the empty view without a request, and any earlier "searchKey" is
        // left in the request map.
        if (EmptyUtils.isEmpty(newText)) {
            showContentEmptyView()
        } else {
            getRequestMap()["searchKey"] = newText
            onRefresh()
        }
    }
}
