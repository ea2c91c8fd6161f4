/*
 * Binds a sectioned list of bills in which header rows show a title and bill rows show type,
 * period, due date and amount. When checkable is set, a tap toggles the bill's isCheck flag and
 * redraws that row. Callers read the flag back from the same data list.
 */
package com.brarato.modules.contract.ui.adapter

import android.content.Context
import com.brarato.R
import com.brarato.base.utils.NumberUtils
import com.brarato.service.entity.bean.PreviewBillSection
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Initial bills grouped under their titles. When checkable, each row has a box to mark the bill as
 * already paid.
 */
class PreviewBillAdapter(
    @Suppress("UNUSED_PARAMETER") context: Context,
    layoutResId: Int,
    sectionHeadResId: Int,
    data: List<PreviewBillSection>,
    private val checkable: Boolean
) : BaseSectionQuickAdapter<PreviewBillSection, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    init {
        // The click listener is installed only when checkable is set. Header rows have no bean, so
        // taps on them do nothing.
        if (checkable) setOnItemClickListener { _, _, position ->
            val bean = getItem(position)?.t ?: return@setOnItemClickListener
            // The flag is flipped on the bean held in the data list, so whoever holds that list
            // sees the choice.
            bean.isCheck = !bean.isCheck
            notifyItemChanged(position)
        }
    }

    override fun convertHead(helper: BaseViewHolder, item: PreviewBillSection) {
        helper.setText(R.id.tx_header, item.header)
    }

    override fun convert(helper: BaseViewHolder, item: PreviewBillSection) {
        val bean = item.t
        val payment = bean.payment
        // A box mark is prefixed only when checkable is set.
        val mark = if (!checkable) "" else if (bean.isCheck) "☑ " else "☐ "
        helper.setText(R.id.tv_bill_title, mark + (payment.typeName ?: ""))
        helper.setText(R.id.tv_bill_time, "${payment.rentStart ?: ""} 至 ${payment.rentEnd ?: ""}  应付日：${payment.deadLine ?: ""}")
        helper.setText(R.id.tv_bill_money, NumberUtils.formatNum(payment.payment))
    }
}
