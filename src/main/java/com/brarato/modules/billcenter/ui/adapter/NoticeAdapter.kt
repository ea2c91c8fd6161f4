/*
 * Binds payment notice rows. The typeId fixed for the adapter decides the owner suffix, the
 * payment label and whether the payment date row is shown. Checkbox visibility and checked state
 * come from each item.
 */
package com.brarato.modules.billcenter.ui.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.NumberUtils
import com.brarato.service.entity.response.NoticeResponse

/**
 * 功能描述:通知适配器
 */
class NoticeAdapter(val typeId: Int) : BaseQuickAdapter<NoticeResponse,
        BaseViewHolder>(R.layout.item_notice_layout) {
    override fun convert(helper: BaseViewHolder, item: NoticeResponse) {
        var businessMessage = ""
        if (item.billType == 5 && typeId == 3) {
            businessMessage = "(业主)"
        }
        // A null first name and the literal text "null" both fall back to the placeholder XXX.
        val tenantName: String = if (null == item.firstName || "null" == item.firstName)
            "XXX" else item.firstName

        // For example, typeId 1 with billType 1 gives 已收 and any other billType gives 已付. typeId 5
        // always gives 定金. Every other typeId shows the item's own typeName.
        val payMsg: String? = when (typeId) {
            1 -> if (item.billType == 1) "已收" else "已付"
            3 -> if (item.billType == 1) "已收押金" else "已付押金"
            5 -> "定金"
            2, 4 -> item.typeName
            else -> item.typeName
        }

        // Delay-day text is black while noticePeriod is positive and uses the theme colour at zero
        // or below. The payment date row is visible only for typeId 2 and 4, and the checkbox is
        // visible only when isCheckShow is set.
        helper.setText(com.brarato.jinmao.R.id.tv_name, "$tenantName$businessMessage")
                .setText(R.id.tv_delay_date, "支付日: ${item.noticeDate}")
                .setText(R.id.tv_delay_day, item.noticeDayStr)
                .setText(R.id.tv_address, item.address)
                .setText(R.id.tv_price, "¥" + NumberUtils.formatNum(item.amount))
                .setText(R.id.tv_pay_type, payMsg)
                .setTextColor(R.id.tv_delay_day, ContextCompat.getColor(mContext,
                        if (item.noticePeriod > 0) R.color.black else R.color.themeColor))
                .setGone(R.id.checkbox, item.isCheckShow)
                .setGone(R.id.tv_delay_date, typeId == 2 || typeId == 4)
                .setChecked(R.id.checkbox, item.isCheck)

    }
}
