/*
 * Renders one payment record with its date, method, amount, status and optional remark. hasPay 1
 * switches the captions to the receiving wording and any other value to the paying wording. Status
 * 1 is drawn in the shallow colour and any other status in the theme colour.
 */
package com.brarato.ui.form

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.NumberUtils
import com.brarato.form.model.Element
import com.brarato.modules.billcenter.service.entity.response.PaymentPaysResponse

/**
 * 收益记录
 */
class BillInfoRecordPaysElement private constructor(id: String?, private val item: PaymentPaysResponse.DataBean) : Element<String>(
        id, "BillInfoRecordPaysElement".hashCode()) {

    init {
        layoutId = R.layout.form_element_item_bill_record_pays
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        // Only the colour comes from the numeric status; the label text comes from statusStr as
        // supplied.
        val statusColor = if (item.status == 1) R.color.itemTextViewShallow else R.color.themeColor
        helper.setText(R.id.tv_payDate, item.payDateStr)
                .setText(R.id.tv_receType, item.receTypeStr)
                .setText(R.id.tv_amount, "¥${NumberUtils.formatNum(item.amount)}")

        // These status ids come from the com.brarato.jinmao.R class, not from com.brarato.R. They
        // still have to exist in form_element_item_bill_record_pays for the lookup to find a view.
        helper.setText(com.brarato.jinmao.R.id.tv_status, item.statusStr)
                .setTextColor(com.brarato.jinmao.R.id.tv_status, ContextCompat.getColor(form!!.context, statusColor))
                .setText(R.id.tv_receType_name, if (item.hasPay == 1) "收款方式" else "付款方式")
                .setText(R.id.tv_amount_name, if (item.hasPay == 1) "收款明细" else "付款明细")
                .setText(R.id.tv_remark, item.description)
                .setGone(R.id.view_remark, !item.description.isNullOrEmpty())
                .setGone(R.id.rl_remark, !item.description.isNullOrEmpty())
    }

    companion object {
        fun createInstance(item: PaymentPaysResponse.DataBean) = BillInfoRecordPaysElement(null, item)
    }
}
