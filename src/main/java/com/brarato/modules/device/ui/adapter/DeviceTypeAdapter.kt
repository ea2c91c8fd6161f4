/*
 * Renders one card per device type with an icon above the type name and online, offline and
 * low-power counts. The type id selects both the icon and whether the low-power row appears, and a
 * type whose totalNum is zero has no card shown.
 */
package com.brarato.modules.device.ui.adapter

import android.graphics.drawable.Drawable
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.enumpackage.DeviceTypeEnum
import com.brarato.modules.device.service.entity.response.DeviceTypeCountResponse

/**
 * @Description: 设备类型适配器
 */
class DeviceTypeAdapter(layoutResId: Int, data: List<DeviceTypeCountResponse.DataBean>?) :
        BaseQuickAdapter<DeviceTypeCountResponse.DataBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: DeviceTypeCountResponse.DataBean) {
        //判断类型显示相应item布局
        val typeId = item.id
        // Stays null for any type id other than lock, electric, water and hot water, and then no
        // icon is placed on the name here.
        var drawable: Drawable? = null
        if (typeId == DeviceTypeEnum.DEVICE_TYPE_LOCK.typeId) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_device_locks)
        }else if (typeId == DeviceTypeEnum.DEVICE_TYPE_ELECTRIC.typeId) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_device_elec)
        }else if (typeId == DeviceTypeEnum.DEVICE_TYPE_WATER.typeId) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_device_water)
        }else if (typeId == DeviceTypeEnum.DEVICE_TYPE_HOT_WATER.typeId) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_device_water_hot)
        }
        //由于布局中使用的是TextView 所以只能用代码把图片放在设备名称上面
        drawable?.let {
            // setCompoundDrawables does not size the drawable itself, so bounds from its minimum
            // width and height are set first; without them the icon would be drawn with empty
            // bounds.
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            val textView = helper.getView<TextView>(R.id.tv_item_name)
            textView.setCompoundDrawables(null, drawable, null, null)
        }
        // setGone shows the card only when totalNum is non-zero and otherwise removes it from the
        // layout. The low-power row is visible only for the lock type and is made INVISIBLE, not
        // GONE, for the others.
        helper.setGone(com.brarato.jinmao.R.id.cardView, item.totalNum != 0)
                .setVisible(R.id.ll_low_power_count, typeId == DeviceTypeEnum.DEVICE_TYPE_LOCK.typeId)
                .setText(R.id.tv_online_count, "${item.onLineNum}")
                .setText(R.id.tv_offline_count, "${item.offLineNum}")
                .setText(R.id.tv_low_power_count, "${item.lowPowerNum}")
                .setText(R.id.tv_item_name, item.name)
    }

}
