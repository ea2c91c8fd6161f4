/*
 * Abstract base for house-development list screens, built on the same hooks of
 * BaseListWithFilterFragment. Each load asks HouseDevelopApi for records using a query map the
 * subclass adjusts, and the response's data becomes the rows. A tap on a row's phone icon dials
 * that record's phone. A tap on the row itself passes the whole record to
 * HouseDevelopDetailActivity.actionStart. A HouseDevelopStatusChangeEvent on the Bus triggers
 * onRefresh until onDestroy unregisters the fragment.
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
import com.brarato.modules.customer.service.api.HouseDevelopApi
import com.brarato.modules.customer.service.event.HouseDevelopStatusChangeEvent
import com.brarato.modules.customer.ui.activity.HouseDevelopDetailActivity
import com.brarato.modules.customer.ui.adapter.HouseDevelopAdapter
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.HouseDevelopInfo
import com.brarato.ui.base.list.BaseListWithFilterFragment
import io.reactivex.Observable

/**
 * 房源开发列表基类
 */
abstract class BaseHouseDevelopFragment : BaseListWithFilterFragment<CommonResponse<HouseDevelopInfo>, HouseDevelopInfo>() {

    override fun getContentObservable(map: Map<String, Any?>): Observable<CommonResponse<HouseDevelopInfo>> {
        val api = BaseHttpMethod.getInstance().create(HouseDevelopApi::class.java)
        // The filter map from the base list is first passed through getContentTypeMap, so
        // subclasses control the parameters sent.
        return api.getHouseDevelops(getContentTypeMap(map))
    }

    override fun getObservableResponseList(t: CommonResponse<HouseDevelopInfo>): List<HouseDevelopInfo>? {
        return t.data
    }

    protected abstract fun getContentTypeMap(map: Map<String, Any?>): Map<String, Any?>

    override fun getContentAdapter(): BaseQuickAdapter<HouseDevelopInfo, BaseViewHolder> {
        val adapter = HouseDevelopAdapter()
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.img_call_phone -> {
                    // Reads phone from the row at the tapped position in the adapter's current
                    // data.
                    makeCallWithPermission(adapter.data[position].phone)
                }
            }
        }
        return adapter
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<HouseDevelopInfo, BaseViewHolder>, view: View, position: Int) {
        // let skips null rows; the detail screen receives the record object itself rather than
        // only its id.
        adapter.data[position]?.let { HouseDevelopDetailActivity.actionStart(context!!, it) }
    }

    /**
     * Returns false for every call, whatever menu or map is passed, unless a subclass overrides
     * it.
     */
    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: Map<String, Any?>): Boolean {
        return false
    }

    /**
     * viewCreated 之后注册订阅事件
     */
    override fun viewDidCreated() {
        super.viewDidCreated()
        // Registering through registerInBus ties the subscription to this fragment, so the
        // Bus.unregister(this) call in onDestroy can remove it; without that call, events would
        // keep calling onRefresh on a destroyed fragment.
        Bus.bus.ofType(HouseDevelopStatusChangeEvent::class.java).subscribe {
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
