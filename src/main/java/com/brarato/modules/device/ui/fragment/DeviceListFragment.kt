/*
 * Shows a paged, refreshable list of devices of one type, grouped under pinned section headers.
 * The type comes from the fragment arguments in onCreateView and picks which DeviceService
 * endpoint getContentObservable calls. Each response is first annotated by getBaseDataResponse,
 * which copies group name, id and count onto every child, and is then flattened by
 * getObservableResponseList, so the header decoration can read group data from any row. Filter
 * events from the event bus and presenter success callbacks both change or keep requestMap and
 * reload from the first page. The presenter is attached when the view is created and detached when
 * it is destroyed.
 */
package com.brarato.modules.device.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.utils.EmptyUtils
import com.brarato.enumpackage.DeviceTypeEnum
import com.brarato.enumpackage.EventBusEnum
import com.brarato.modules.device.service.api.DeviceService
import com.brarato.modules.device.service.entity.response.DeviceListResponse
import com.brarato.modules.device.service.present.DeviceListPresenter
import com.brarato.modules.device.service.present.view.DeviceListView
import com.brarato.modules.device.ui.adapter.DeviceTypeListAdapter
import com.brarato.service.entity.FragmentHouseEvent
import com.brarato.ui.adapter.decoration.DecorationCallback
import com.brarato.ui.adapter.decoration.PinnedSectionDecoration
import com.brarato.ui.base.BaseRefreshLoadMoreByEstateFragment
import com.brarato.R

import io.reactivex.Observable

/**
 * 设备列表
 */
open class DeviceListFragment : BaseRefreshLoadMoreByEstateFragment<DeviceListResponse, DeviceListResponse.DataBean.ChildListBean>(), DeviceListView {
    /**
     * Created in onCreateView; being lateinit, any click or onDestroyView reaching it before then
     * throws.
     */
    private lateinit var mDeviceListPresent: DeviceListPresenter
    //接收外部传入的参数
    protected var mDeviceTypeEnum: DeviceTypeEnum? = null


    //绑定presenter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reads the device type first, so the field is set before the presenter is built and
        // before the base class's onCreateView runs.
        initBundle()
        mDeviceListPresent = DeviceListPresenter(context, this, this)
        mDeviceListPresent.attach(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun initBundle() {
        //接收上一个页面传递过来的数据
        val bundle = arguments
        if (bundle != null) {
            // A missing key or a value of another type leaves mDeviceTypeEnum null, and
            // getContentObservable then returns null.
            val tempDeviceType = bundle.getSerializable("deviceTypeEnum")
            mDeviceTypeEnum = if (tempDeviceType is DeviceTypeEnum) tempDeviceType else null

        }
    }

    /**
     * Chooses the endpoint by device type and passes each response through getBaseDataResponse; a
     * null type or any type other than these four yields null.
     */
    override fun getContentObservable(map: MutableMap<String, Any>): Observable<DeviceListResponse>? {
        if (mDeviceTypeEnum != null) {
            when (mDeviceTypeEnum!!) {
                DeviceTypeEnum.DEVICE_TYPE_LOCK -> return BaseHttpMethod.getInstance()
                        .create(DeviceService::class.java)
                        .getLocks(map)
                        .map({ t -> getBaseDataResponse(t) })
                DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> return BaseHttpMethod.getInstance()
                        .create(DeviceService::class.java)
                        .getEleMeters(map)
                        .map({ t -> getBaseDataResponse(t) })
                DeviceTypeEnum.DEVICE_TYPE_WATER -> return BaseHttpMethod.getInstance()
                        .create(DeviceService::class.java)
                        .getWaterMeters(map)
                        .map({ t -> getBaseDataResponse(t) })
                DeviceTypeEnum.DEVICE_TYPE_HOT_WATER -> return BaseHttpMethod.getInstance()
                        .create(DeviceService::class.java)
                        .getWaterHotMeters(map)
                        .map({ t -> getBaseDataResponse(t) })
                else -> {
                }
            }
        }
        return null
    }

    //封装一次数据
    private fun getBaseDataResponse(response: DeviceListResponse): DeviceListResponse {
        // Mutates the response in place and returns the same object; empty data is skipped.
        // Example: a group with id 3, name "A" and count 5 holding two children gives both
        // children typeId 3, typeName "A" and typeCounts 5, plus the current device type.
        if (EmptyUtils.isNotEmpty(response.data)) {
            for (datum in response.data) {
                for (child in datum.childList) {
                    child.typeName = datum.name
                    child.typeId = datum.id
                    child.typeCounts = datum.count
                    child.deviceTypeEnum = mDeviceTypeEnum
                }
            }
        }
        return response
    }

    /**
     * Concatenates the children of all groups in response order. It relies on the annotation from
     * getBaseDataResponse so each flat row still knows its group. Unlike that method, it has no
     * empty check on t.data.
     */
    override fun getObservableResponseList(t: DeviceListResponse): List<DeviceListResponse.DataBean.ChildListBean>? {
        val childList = ArrayList<DeviceListResponse.DataBean.ChildListBean>()
        t.data.forEach {
            childList.addAll(it.childList)
        }
        return childList
    }

    override fun getContentAdapter(): BaseQuickAdapter<DeviceListResponse.DataBean.ChildListBean, BaseViewHolder> {
        return DeviceTypeListAdapter().apply {
            // Routes child-view clicks by view id: the content area goes to the content handler,
            // and the two right-menu buttons go to the menu handler with true or false. Any other
            // id is ignored.
            setOnItemChildClickListener { baseAdapter, view, i ->
                val mItemBean = data[i]
                if (mItemBean != null)
                    when (view.id) {
                        R.id.content -> itemContentClick(mItemBean)
                        R.id.right_menu_first -> {
                            itemRightMenuClick(mItemBean, true)
                        }
                        R.id.right_menu_second -> {
                            itemRightMenuClick(mItemBean, false)
                        }

                    }
                // Makes the lambda's result Unit whatever the if/when evaluates to.
                Unit
            }
        }
    }

    internal fun itemContentClick(bean: DeviceListResponse.DataBean.ChildListBean) {
        mDeviceListPresent.onItemContentClick(bean, mDeviceTypeEnum)
    }

    internal fun itemRightMenuClick(bean: DeviceListResponse.DataBean.ChildListBean, isRightMenuFirst: Boolean) {
        mDeviceListPresent.onItemRightMenuClick(bean, mDeviceTypeEnum, isRightMenuFirst)
    }



    override fun initRecyclerView() {
        super.initRecyclerView()
        // Groups adjacent rows by typeId for the pinned headers. On an empty list the callbacks
        // return 0 or ""; otherwise position is used as a direct index into the adapter data.
        recyclerView.addItemDecoration(PinnedSectionDecoration(context, object : DecorationCallback {
            override fun getGroupId(position: Int): Int {
                return if (baseQuickAdapter.data == null || baseQuickAdapter.data.isEmpty())
                    0
                else
                    baseQuickAdapter.data[position].typeId
            }

            override fun getGroupFirstLine(position: Int): String {
                return if (baseQuickAdapter.data == null || baseQuickAdapter.data.isEmpty()) {
                    ""
                } else {
                    baseQuickAdapter.data[position].typeName
                }
            }

            override fun getGroupFirstLineCount(position: Int): String {
                return if (baseQuickAdapter.data == null || baseQuickAdapter.data.isEmpty()) {
                    ""
                } else {
                    // Example: typeCounts 5 gives the header text "5套".
                    baseQuickAdapter.data[position].typeCounts.toString() + "套"
                }
            }

        }))
    }

    /**
     * Whole-row clicks do nothing; interaction goes through the child-view listener set in
     * getContentAdapter.
     */
    override fun onItemClickListener(adapter: BaseQuickAdapter<DeviceListResponse.DataBean.ChildListBean, BaseViewHolder>, view: View, position: Int) {}

    /**
     * Maps popup filter choices to handlers after the base class handles the event; unlisted
     * messages only reach the super call.
     */
    override fun onEventMainThread(event: FragmentHouseEvent) {
        super.onEventMainThread(event)
        when (event.message) {
            EventBusEnum.EVENTBUS_POPUPWINDOW_CONNECT_ALL -> showConnectAll()
            EventBusEnum.EVENTBUS_POPUPWINDOW_CONNECT_ON -> showConnectOn()
            EventBusEnum.EVENTBUS_POPUPWINDOW_CONNECT_OFF -> showConnectOff()

            EventBusEnum.EVENTBUS_POPUPWINDOW_ELE_ALL -> showEleAll()
            EventBusEnum.EVENTBUS_POPUPWINDOW_ELE_ON -> showEleOn()
            EventBusEnum.EVENTBUS_POPUPWINDOW_ELE_OFF -> showEleOff()

            EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_ALL -> showWaterAll()
            EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_ON -> showWaterOn()
            EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_OFF -> showWaterOff()

            EventBusEnum.EVENTBUS_POPUPWINDOW_LOWPOWER_ALL -> showLowPowerALL()
            EventBusEnum.EVENTBUS_POPUPWINDOW_LOWPOWER_ON -> showLowPowerOn()
            EventBusEnum.EVENTBUS_POPUPWINDOW_LOWPOWER_OFF -> showLowPowerOff()
            EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_HOT_ALL -> showWaterHotAll()
            EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_HOT_ON -> showWaterHotOn()
            EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_HOT_OFF -> showWaterHotOff()
            else -> {
            }
        }
    }

    override fun addDefaultDecoration() = true

    /**
     * Each filter handler follows one pattern. "All" removes the key so the request carries no
     * such filter, and "on" or "off" set a numeric code. getFirstContent then reloads from the
     * first page with the updated requestMap.
     */
    private fun showLowPowerALL() {
        requestMap.remove("lowPower")
        getFirstContent()
    }

    private fun showLowPowerOn() {
        // For lowPower, "on" sends 2 and "off" sends 1, the reverse of the onoffline and tripState
        // codes.
        requestMap["lowPower"] = 2
        getFirstContent()
    }

    private fun showLowPowerOff() {
        requestMap["lowPower"] = 1
        getFirstContent()
    }

    private fun showConnectAll() {
        requestMap.remove("onoffline")
        getFirstContent()
    }

    private fun showConnectOn() {
        requestMap["onoffline"] = 1
        getFirstContent()
    }

    private fun showConnectOff() {
        requestMap["onoffline"] = 2
        getFirstContent()
    }

    /**
     * Electric, water and hot-water filters all share the "tripState" key with the same codes, so
     * picking one replaces whatever another set.
     */
    private fun showEleAll() {
        requestMap.remove("tripState")
        getFirstContent()
    }

    private fun showEleOn() {
        requestMap["tripState"] = 1
        getFirstContent()
    }

    private fun showEleOff() {
        requestMap["tripState"] = 2
        getFirstContent()
    }

    private fun showWaterAll() {
        requestMap.remove("tripState")
        getFirstContent()
    }

    private fun showWaterOn() {
        requestMap["tripState"] = 1
        getFirstContent()
    }

    private fun showWaterOff() {
        requestMap["tripState"] = 2
        getFirstContent()
    }

    private fun showWaterHotAll() {
        requestMap.remove("tripState")
        getFirstContent()
    }

    private fun showWaterHotOn() {
        requestMap["tripState"] = 1
        getFirstContent()
    }

    private fun showWaterHotOff() {
        requestMap["tripState"] = 2
        getFirstContent()
    }

    /**
     * Detaches the presenter only after the base class has torn down its view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mDeviceListPresent.detach()
    }

    /**
     * The presenter reports a successful item action through these callbacks, and each one
     * refetches the list from the first page.
     */
    override fun notifyLockItemSuccess() {
        getFirstContent()
    }

    override fun notifyWaterItemSuccess() {
        getFirstContent()
    }

    override fun notifyEleItemSuccess() {
        getFirstContent()
    }
}
