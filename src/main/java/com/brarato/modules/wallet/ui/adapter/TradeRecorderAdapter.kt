/*
 * Binds each TradeResponse to a list row showing its title, time, signed and coloured amount, and
 * the balance after the trade.
 */
package com.brarato.modules.wallet.ui.adapter

import androidx.core.content.ContextCompat
import com.brarato.R
import com.brarato.base.utils.NumberUtils
import com.brarato.modules.wallet.service.enity.response.TradeResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** 钱包交易记录行：类型/标题、时间、金额（收款 tradeType 1 为正）、余额。 */
class TradeRecorderAdapter(layoutResId: Int) : BaseQuickAdapter<TradeResponse, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: TradeResponse) {
        val income = item.tradeType == 1
        // Falls back to the type name when the title is null.
        helper.setText(R.id.tv_item_title, item.title ?: item.tradeTypeStr)
                .setText(R.id.tv_item_time, item.tradeTime)
                .setText(R.id.tv_item_amount, (if (income) "+" else "-") + NumberUtils.formatNum(item.amount))
                .setTextColor(R.id.tv_item_amount, ContextCompat.getColor(mContext, if (income) R.color.themeColor else R.color.fontDark))
                .setText(R.id.tv_item_status, "余额 " + NumberUtils.formatNum(item.balance))
    }
}
