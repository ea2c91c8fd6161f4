/*
 * Binds one device row in a device sub-list, with labels, units, swipe-menu actions and status
 * colors all chosen from the item's deviceTypeEnum. The unit, status label and color are computed
 * first, then applied in one chain together with the address, meter reading and online state. The
 * content view and both right-menu buttons are registered for click callbacks that the hosting
 * screen handles.
 */
package com.brarato.modules.device.ui.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.enumpackage.DeviceTypeEnum
import com.brarato.modules.device.service.entity.response.DeviceListResponse

import java.text.DecimalFormat

/**
 * @Description: 设备子列表
 */
class DeviceTypeListAdapter :
        BaseQuickAdapter<DeviceListResponse.DataBean.ChildListBean, BaseViewHolder>(R.layout.item_device_layout) {

    override fun convert(helper: BaseViewHolder, item: DeviceListResponse.DataBean.ChildListBean) {
        //判断设备类型公共属性使用
        val deviceTypeEnum = item.deviceTypeEnum
        //单位
        val meterScaleUnit: String = when (deviceTypeEnum) {
            DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> "度"
            DeviceTypeEnum.DEVICE_TYPE_WATER -> "吨"
            else -> ""
        }
        //断电通电或者 低电
        var tripState: String = when (deviceTypeEnum) {
            DeviceTypeEnum.DEVICE_TYPE_LOCK -> if (item.lowPowerFlag == 1) "电量充足" else "低电警告"
            DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> if (item.tripState == 1) "正常供电" else "断电"
            DeviceTypeEnum.DEVICE_TYPE_WATER -> if (item.tripState == 1) "正常供水" else "断水"
            else -> ""
        }
        //字体颜色
        var color: Int = R.color.itemTextViewShallow
        // Starts as the shallow color and switches to themeColor when the same flag that chose the
        // status label above is not 1, so the two stay in step.
        when (deviceTypeEnum) {
            DeviceTypeEnum.DEVICE_TYPE_LOCK -> {
                color = if (item.lowPowerFlag == 1) R.color.itemTextViewShallow else R.color.themeColor
            }
            DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> {
                color = if (item.tripState == 1) R.color.itemTextViewShallow else R.color.themeColor
            }
            DeviceTypeEnum.DEVICE_TYPE_WATER -> {
                color = if (item.tripState == 1) R.color.itemTextViewShallow else R.color.themeColor
            }
            else -> {}
        }

        helper
                .setText(R.id.tv_item_estateName, item.address2)
                .setText(R.id.tv_item_roomAddress, if (item.commonType == 1) "大门" else if (item.commonType == 2) "内房门" else "")
                .setText(R.id.right_menu_first, when (deviceTypeEnum) {
                    DeviceTypeEnum.DEVICE_TYPE_LOCK -> "远程开锁"
                    DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> "停电"
                    DeviceTypeEnum.DEVICE_TYPE_WATER -> "停水"
                    else -> ""
                })
                .setText(R.id.right_menu_second, when (deviceTypeEnum) {
                    DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> "恢复供电"
                    DeviceTypeEnum.DEVICE_TYPE_WATER -> "恢复供水"
                    else -> ""
                })
                .setGone(R.id.right_menu_second, deviceTypeEnum == DeviceTypeEnum.DEVICE_TYPE_ELECTRIC ||
                        deviceTypeEnum == DeviceTypeEnum.DEVICE_TYPE_WATER || deviceTypeEnum == DeviceTypeEnum.DEVICE_TYPE_HOT_WATER)
                .setText(R.id.tv_item_count, "${DecimalFormat("0.##").format(item.meterScale)}$meterScaleUnit")
                .setGone(R.id.tv_item_roomAddress, item.bizType == 2 || item.commonType == 1 || item.commonType == 2)
                .setGone(R.id.tv_item_count, deviceTypeEnum != DeviceTypeEnum.DEVICE_TYPE_LOCK && item.meterScale != 0.0)
                //item的状态 在线或者、断电、低电量
                .setText(R.id.tv_item_status_onoffLine, if (item.onoffline == 1) "在线" else "离线")
                .setText(R.id.tv_item_status_tripState, tripState)
                .setTextColor(R.id.tv_item_status_onoffLine, ContextCompat.getColor(mContext, if (item.onoffline != 1) R.color.themeColor else color))
                .setTextColor(R.id.tv_item_status_tripState, ContextCompat.getColor(mContext, color))
                .addOnClickListener(R.id.content)
                .addOnClickListener(R.id.right_menu_first)
                .addOnClickListener(R.id.right_menu_second)
    }


}
