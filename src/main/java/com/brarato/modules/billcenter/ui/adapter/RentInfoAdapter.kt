/*
 * Binds rent fee items with a title, date range, remark and signed amount, and registers child
 * clicks on the right menu and on the content.
 */
package com.brarato.modules.billcenter.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.NumberUtils
import com.brarato.service.entity.response.RentResponse

/**
 *  功能描述:租金信息适配器
 */
class RentInfoAdapter(data: MutableList<RentResponse.PrListBean>?) :
        BaseQuickAdapter<RentResponse.PrListBean, BaseViewHolder>(R.layout.item_rent_info, data) {

    override fun convert(helper: BaseViewHolder, item: RentResponse.PrListBean) {
        // The range text appears only when both start and end are non-empty and is blank
        // otherwise.
        val time = if (!item.rentStart.isNullOrEmpty() && !item.rentEnd.isNullOrEmpty()) "${item.rentStart} 至 ${item.rentEnd}" else ""

        // The right menu is gone for payType 3. The time row turns invisible only when payType is
        // 3 and subTypeId is 1. A hasPay of 1 prefixes +, and any other value prefixes -.
        helper.setGone(R.id.right_menu, item.payType != 3)
                .setVisible(R.id.tv_item_time, item.payType != 3 || item.subTypeId != 1)
                .setText(R.id.tv_item_title, item.typeName)
                .setText(R.id.tv_item_time, time)
                .setText(R.id.tv_item_content, item.remark ?: "新增费用项")
                .setText(R.id.tv_item_amount, "${if (item.hasPay == 1) '+' else '-'}${NumberUtils.formatNum(item.amount)}")
                .addOnClickListener(R.id.right_menu)
                .addOnClickListener(R.id.content)
    }
}
