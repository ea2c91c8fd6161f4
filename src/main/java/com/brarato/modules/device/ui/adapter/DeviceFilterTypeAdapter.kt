/*
 * Renders filter rows, each with a title and two options, and turns taps into EventBus filter
 * events. The current choice of each row lives in the choices map, keyed by layout position. A tap
 * updates that map, redraws every row so the colours follow it, and posts a FragmentHouseEvent.
 * The event's EventBusEnum is picked from the row index, the item's device type and the new
 * choice. Tapping the option that is already selected clears the row back to 0.
 */
package com.brarato.modules.device.ui.adapter

import androidx.core.content.ContextCompat
import com.brarato.R
import com.brarato.enumpackage.DeviceTypeEnum
import com.brarato.enumpackage.EventBusEnum
import com.brarato.service.entity.DeviceFilterBean
import com.brarato.service.entity.FragmentHouseEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * 设备筛选行：第一行是连接状态，其余行按设备类型（电量/供电/供水）。点选项发出对应的筛选事件，
 * 再点一次已选项则取消（全部）。
 */
class DeviceFilterTypeAdapter(layoutResId: Int, data: List<DeviceFilterBean>) :
        BaseQuickAdapter<DeviceFilterBean, BaseViewHolder>(layoutResId, data) {

    /** 每行当前选择：0 全部，1 第一项，2 第二项。 */
    private val choices = HashMap<Int, Int>()

    override fun convert(helper: BaseViewHolder, item: DeviceFilterBean) {
        // The key is the layout position, so a stored choice belongs to a position and not to an
        // item; if the data is replaced or reordered, the choices stay with the positions.
        val row = helper.layoutPosition
        val choice = choices[row] ?: 0
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_first, item.rbOn)
                .setText(R.id.tv_second, item.rbOff)
                .setTextColor(R.id.tv_first, color(choice == 1))
                .setTextColor(R.id.tv_second, color(choice == 2))
                .setOnClickListener(R.id.tv_first) { choose(row, item, 1) }
                .setOnClickListener(R.id.tv_second) { choose(row, item, 2) }
    }

    private fun color(selected: Boolean) = ContextCompat.getColor(mContext, if (selected) R.color.themeColor else R.color.fontLight)

    private fun choose(row: Int, item: DeviceFilterBean, option: Int) {
        // This is a toggle. For example, if choices[2] is 1 and option 1 is tapped again, the
        // choice becomes 0; tapping option 2 instead gives 2.
        val choice = if (choices[row] == option) 0 else option
        choices[row] = choice
        // Every row is redrawn because convert reads each row's colours from choices.
        notifyDataSetChanged()
        EventBus.getDefault().post(FragmentHouseEvent(eventOf(row, item.deviceTypeEnum, choice)))
    }

    private fun eventOf(row: Int, type: DeviceTypeEnum?, choice: Int): EventBusEnum {
        val all = choice == 0
        val on = choice == 1
        // Row 0 always maps to the connection events, whatever its type. Other rows pick by
        // deviceTypeEnum, and any type not matched, including null, falls to the WATER events. For
        // example, row 1 with DEVICE_TYPE_ELECTRIC and choice 2 gives
        // EVENTBUS_POPUPWINDOW_ELE_OFF.
        return when {
            row == 0 -> if (all) EventBusEnum.EVENTBUS_POPUPWINDOW_CONNECT_ALL else if (on) EventBusEnum.EVENTBUS_POPUPWINDOW_CONNECT_ON else EventBusEnum.EVENTBUS_POPUPWINDOW_CONNECT_OFF
            type == DeviceTypeEnum.DEVICE_TYPE_LOCK -> if (all) EventBusEnum.EVENTBUS_POPUPWINDOW_LOWPOWER_ALL else if (on) EventBusEnum.EVENTBUS_POPUPWINDOW_LOWPOWER_ON else EventBusEnum.EVENTBUS_POPUPWINDOW_LOWPOWER_OFF
            type == DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> if (all) EventBusEnum.EVENTBUS_POPUPWINDOW_ELE_ALL else if (on) EventBusEnum.EVENTBUS_POPUPWINDOW_ELE_ON else EventBusEnum.EVENTBUS_POPUPWINDOW_ELE_OFF
            type == DeviceTypeEnum.DEVICE_TYPE_HOT_WATER -> if (all) EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_HOT_ALL else if (on) EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_HOT_ON else EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_HOT_OFF
            else -> if (all) EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_ALL else if (on) EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_ON else EventBusEnum.EVENTBUS_POPUPWINDOW_WATER_OFF
        }
    }
}
