/*
 * Binds work-order rows for the repair, cleaning or viewing list chosen by the constructor's type.
 * The type decides how the address line is assembled and which numeric field sets the colored side
 * line. The call icon is registered for click callbacks, and an unassigned order shows "待认领" in
 * place of the tracker's name.
 */
package com.brarato.modules.device.ui.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.enumpackage.WorkOrderEnum
import com.brarato.service.entity.response.ManagerInfoResponse

class ManagerAdapter(private val type: WorkOrderEnum) : BaseQuickAdapter<ManagerInfoResponse, BaseViewHolder>(R.layout.item_manager) {

    override fun convert(helper: BaseViewHolder, item: ManagerInfoResponse) {
        val trackUserName = item.trackUserName
        val address: String
        val num: Int
        val remark = item.remark

        // The when must cover every WorkOrderEnum value, because address and num are vals assigned
        // only here.
        when (type) {
            WorkOrderEnum.REPAIR -> {
                address = repairAddress(item)
                num = item.repairState
            }
            WorkOrderEnum.CLEAN -> {
                address = cleanAddress(item)
                num = item.priority
            }
            WorkOrderEnum.VIEWORDER -> {
                address = item.addressFull ?: ""
                num = item.viewState
            }
        }
        // num is repairState, priority or viewState depending on the list type. 1 maps to gray, 5
        // to yellow and 10 to themeColor, and any other value falls back to gray.
        val colorId = when (num) {
            1 -> R.color.gray
            5 -> R.color.yellowColor
            10 -> R.color.themeColor
            else -> R.color.gray
        }
        helper.addOnClickListener(com.brarato.jinmao.R.id.img_call_phone)
                .setText(R.id.tv_address, address)
                .setText(com.brarato.jinmao.R.id.tv_name, if (trackUserName.isNullOrEmpty()) "待认领" else trackUserName)
                .setText(R.id.tv_other, remark)
                .setText(R.id.tv_update_time_value, StringBuilder().append(item.orderDate
                        ?: "").append("  ").append(item.orderTime ?: "").toString())
                .setText(R.id.tv_visit_time_value, item.visitTime)
                .setBackgroundColor(R.id.img_line, ContextCompat.getColor(mContext, colorId));
    }

    /**
     * Joins the non-null parts with " > ". For example, address "A", no area, type "T" and no item
     * gives "A > T > ".
     */
    private fun repairAddress(item: ManagerInfoResponse): String {
        val addressFull = item.addressFull
        val repairAreaName = item.repairAreaName
        val repairItemName = item.repairItemName
        val repairTypeName = item.repairTypeName
        var address = ""
        if (addressFull != null) address += "$addressFull > "
        if (repairAreaName != null) address += "$repairAreaName > "
        if (repairTypeName != null) address += "$repairTypeName > "
        if (repairItemName != null) address += repairItemName
        return address
    }

    /**
     * Gives "address > cleanType". With no cleanTypeName the trailing " > " stays, and with no
     * address only the type name remains.
     */
    private fun cleanAddress(item: ManagerInfoResponse): String {
        val addressFull = item.addressFull
        val cleanTypeName = item.cleanTypeName
        var address = ""
        if (addressFull != null) address = "$addressFull > "
        if (cleanTypeName != null) address += cleanTypeName
        return address
    }
}
