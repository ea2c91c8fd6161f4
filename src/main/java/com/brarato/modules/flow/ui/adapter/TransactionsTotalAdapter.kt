/*
 * Binds each BillLogsResponse to a flow row. The title joins the fee name (or the description)
 * with the address. The time line joins payDateStr and receTypeStr. The amount gets "+" and the
 * theme colour when hasPay is 1, and "-" otherwise.
 */
package com.brarato.modules.flow.ui.adapter

import androidx.core.content.ContextCompat
import com.brarato.R
import com.brarato.base.utils.NumberUtils
import com.brarato.modules.flow.service.entity.response.BillLogsResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** 流水行：费用/地址、支付时间与方式、金额（hasPay 1 收入为正，其余为支出）。 */
class TransactionsTotalAdapter : BaseQuickAdapter<BillLogsResponse, BaseViewHolder>(R.layout.item_trade_recorder_layout) {

    override fun convert(helper: BaseViewHolder, item: BillLogsResponse) {
        val income = item.hasPay == 1
        // listOfNotNull drops null parts, so a missing address leaves just the fee name, with no
        // stray space.
        helper.setText(R.id.tv_item_title, listOfNotNull(item.feeTypeName ?: item.description, item.addressFull).joinToString(" "))
                .setText(R.id.tv_item_time, listOfNotNull(item.payDateStr, item.receTypeStr).joinToString("  "))
                .setText(R.id.tv_item_amount, (if (income) "+" else "-") + NumberUtils.formatNum(item.amount))
                .setTextColor(R.id.tv_item_amount, ContextCompat.getColor(mContext, if (income) R.color.themeColor else R.color.fontDark))
                .setText(R.id.tv_item_status, item.userName ?: item.commitUser ?: "")
    }
}
