/*
 * Abstract base for customer list screens that fills in the hooks of BaseListWithFilterFragment.
 * Each load calls CustomerApi with a query map adjusted by the subclass, then uses the response's
 * data as the rows. The adapter's phone icon starts a call, and tapping a row opens
 * WithLookDetailActivity for that customer id. After the view is created, a Bus subscription to
 * CustomerStatusChangeEvent reloads the list, and onDestroy unregisters it.
 */
package com.brarato.modules.customer.ui.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.utils.Bus
import com.brarato.base.utils.registerInBus
import com.brarato.ext.makeCallWithPermission
import com.brarato.filter.DropDownMenu
import com.brarato.jinmao.R
import com.brarato.modules.customer.service.api.CustomerApi
import com.brarato.modules.customer.service.event.CustomerStatusChangeEvent
import com.brarato.modules.customer.ui.activity.WithLookDetailActivity
import com.brarato.modules.customer.ui.adapter.CustomerAdapter
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.CustomerInfo
import com.brarato.ui.base.list.BaseListWithFilterFragment
import io.reactivex.Observable
import org.jetbrains.anko.startActivity

abstract class BaseCustomerFragment : BaseListWithFilterFragment<CommonResponse<CustomerInfo>, CustomerInfo>() {

    override fun getContentObservable(map: Map<String, Any?>): Observable<CommonResponse<CustomerInfo>> {
        // Every request first passes the incoming filter map through getContentTypeMap, so each
        // subclass decides the final query parameters.
        return BaseHttpMethod.getInstance().create(CustomerApi::class.java).getCustomerContentData(getContentTypeMap(map))
    }

    override fun getObservableResponseList(t: CommonResponse<CustomerInfo>): List<CustomerInfo>? {
        return t.data
    }

    protected abstract fun getContentTypeMap(map: Map<String, Any?>): Map<String, Any?>

    override fun getContentAdapter(): BaseQuickAdapter<CustomerInfo, BaseViewHolder> {
        val adapter = CustomerAdapter()
        adapter.setOnItemChildClickListener { _, view, position ->

            when (view.id) {
                R.id.img_call_phone -> {
                    // position indexes the adapter's current data, so the phone number comes from
                    // the row whose icon was tapped.
                    makeCallWithPermission(adapter.data[position].mobilePhone)
                }
            }
        }
        return adapter
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<CustomerInfo, BaseViewHolder>, view: View, position: Int) {
        // A null row ends the handler early, so no detail screen opens.
        val item = adapter.data[position] ?: return
        context!!.startActivity<WithLookDetailActivity>(
            "customerId" to item.id
        )
    }

    /**
     * Always returns false, whatever the menu or request map; a subclass overrides this to change
     * it.
     */
    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: Map<String, Any?>): Boolean {
        return false
    }

    override fun viewDidCreated() {
        super.viewDidCreated()

        // The subscription is attached to this fragment through registerInBus, which lets
        // Bus.unregister(this) in onDestroy find and remove it.
        Bus.bus.ofType(CustomerStatusChangeEvent::class.java).subscribe {
            // refresh
            onRefresh()
        }.registerInBus(this)

    }

    override fun addDefaultDecoration(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }
}
