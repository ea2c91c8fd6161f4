/*
 * Builds a filter popup whose rows are radio-style status filters, shown in a vertical list with
 * dividers. The list always starts with a connection-status row (online/offline). The device type
 * passed to the constructor decides which extra row follows it, if any. Each row is a
 * DeviceFilterBean holding a title, an "on" label, an "off" label and the popup's type, and
 * DeviceFilterTypeAdapter renders the rows. The list exists only inside initPop and is rebuilt
 * each time it runs.
 */
package com.brarato.modules.device.ui.popupwindow

import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.base.widget.popupwindow.BasePop
import com.brarato.enumpackage.DeviceTypeEnum
import com.brarato.modules.device.ui.adapter.DeviceFilterTypeAdapter
import com.brarato.service.entity.DeviceFilterBean
import com.brarato.ui.adapter.decoration.SimpleDividerDecoration

/**
 * 设备状态筛选弹窗：连接状态，以及按设备类型追加的电量/供电/供水状态
 */
class PopDeviceType(val type: DeviceTypeEnum) : BasePop(LifeCycle.stackTop(), R.layout.layout_recycleview) {

    override fun initPop(popupView: View, popupWindow: PopupWindow) {
        // The connection-status row comes first for every device type, so it always sits at index
        // 0.
        val deviceFilterBeanList = mutableListOf<DeviceFilterBean>(
            DeviceFilterBean().apply {
                title = "连接状态"
                rbOn = "在线"
                rbOff = "离线"
                deviceTypeEnum = type
            })

        // Locks add a battery row, electric devices add a power-supply row, and both water types
        // share a water-supply row. Any other type falls to the empty else branch and shows only
        // the connection row.
        when (type) {
            DeviceTypeEnum.DEVICE_TYPE_LOCK -> {
                deviceFilterBeanList.add(
                    DeviceFilterBean().apply {
                        title = "电量状态"
                        rbOn = "正常"
                        rbOff = "低电"
                        deviceTypeEnum = type
                    })
            }
            DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> {
                deviceFilterBeanList.add(
                    DeviceFilterBean().apply {
                        title = "供电状态"
                        rbOn = "正常"
                        rbOff = "断电"
                        deviceTypeEnum = type
                    })
            }
            DeviceTypeEnum.DEVICE_TYPE_HOT_WATER,
            DeviceTypeEnum.DEVICE_TYPE_WATER,
            -> {
                deviceFilterBeanList.add(
                    DeviceFilterBean().apply {
                        title = "供水状态"
                        rbOn = "正常"
                        rbOff = "断水"
                        deviceTypeEnum = type
                    })
            }
            else -> {
            }
        }

        //todo::封装一个PopBaseList就OK
        val recyclerView = popupView.findViewById<RecyclerView>(com.brarato.jinmao.R.id.recyclerView)
        // Both the layout manager and the divider decoration use the popup's host activity as
        // their context.
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(SimpleDividerDecoration(activity, false))
        // The adapter receives the list built above, so rows appear in the order they were added.
        val adapter = DeviceFilterTypeAdapter(R.layout.item_device_filter_layout,deviceFilterBeanList)
        recyclerView.adapter = adapter
    }

}
