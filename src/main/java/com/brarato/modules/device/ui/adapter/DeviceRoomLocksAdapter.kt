/*
 * Binds one lock-authorization entry per row, showing the holder's name, phone, open type,
 * validity window and frozen or normal status. It registers the toggle, delete and content views
 * for click callbacks so the hosting screen can act on the row.
 */
package com.brarato.modules.device.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.DateConvertUtils
import com.brarato.base.utils.EmptyUtils
import com.brarato.modules.device.service.entity.response.DeviceLockAuthResponse

class DeviceRoomLocksAdapter : BaseQuickAdapter<DeviceLockAuthResponse.DataBean, BaseViewHolder>(R.layout.item_device_locks_layout) {

    override fun convert(helper: BaseViewHolder, item: DeviceLockAuthResponse.DataBean) {
        // Both ends of the displayed window come from the raw start and end timestamps; startStr
        // and endStr only decide visibility below.
        val timeStart = DateConvertUtils.timeStampToDate(item.start, "yyyy-MM-dd HH:mm")
        val timeEnd = DateConvertUtils.timeStampToDate(item.end, "yyyy-MM-dd HH:mm")
        // The validity caption needs both startStr and endStr non-empty, while the value shows if
        // either one is. setVisible hides with INVISIBLE, so the row keeps its layout space.
        // Status 0 gives the "冻结" toggle and the normal dot, and status 1 gives "恢复". Any other
        // status hides the toggle but still shows "冻结" with the abnormal dot.
        helper.addOnClickListener(R.id.right_toggle)
                .addOnClickListener(R.id.right_delete)
                .addOnClickListener(R.id.content)
                .setVisible(R.id.tv_item_auth, item.enabledAuthFlag == 1)
                .setVisible(R.id.tv_item_validity_time_name, EmptyUtils.isNotEmpty(item.startStr) && EmptyUtils.isNotEmpty(item.endStr))
                .setVisible(R.id.tv_item_validity_time, EmptyUtils.isNotEmpty(item.startStr) || EmptyUtils.isNotEmpty(item.endStr))
                .setText(R.id.tv_item_name, item.name)
                .setText(R.id.tv_item_moblePhone, item.phone)
                .setText(R.id.tv_item_auth_type, item.openTypeStr)
                .setText(R.id.tv_item_validity_time, "$timeStart - $timeEnd")
                .setText(R.id.right_toggle, if (item.status == 0) "冻结" else "恢复")
                .setVisible(R.id.right_toggle, item.status == 0 || item.status == 1)
                .setText(R.id.tv_item_status, if (item.status == 0) "正常" else "冻结")
                .setBackgroundRes(R.id.tv_item_status, if (item.status == 0) R.drawable.dot_nomal else R.drawable.dot_unnomal)
    }

}
