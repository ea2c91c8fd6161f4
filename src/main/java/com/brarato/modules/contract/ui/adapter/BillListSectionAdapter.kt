package com.brarato.modules.contract.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.brarato.R
import com.brarato.base.utils.NumberUtils
import com.brarato.modules.billcenter.constant.BillStatus
import com.brarato.modules.billcenter.ui.activity.BillDetailActivity
import com.brarato.modules.contract.service.entity.response.BillSectionBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.startActivity

/**
 * One card per bill status (unprocessed, processed, void): a summary line, then one row per bill
 * that opens the bill.
 */
class BillListSectionAdapter(@Suppress("UNUSED_PARAMETER") context: Context?, layoutResId: Int, data: List<BillSectionBean>) :
    BaseQuickAdapter<BillSectionBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: BillSectionBean) {
        val (status, sections) = item
        val bills = sections.map { it.t }
        // Processed bills count what was paid, the others what is left.
        fun amount(bill: com.brarato.modules.billcenter.service.entity.response.Bill) = if (bill.status == BillStatus.DONE) bill.payment else bill.leftPayment
        helper.setText(R.id.tv_bill_title, "${BillStatus.getName(status)}（${bills.size}）")
        helper.setText(R.id.tv_bill_money, NumberUtils.formatNum(bills.sumOf { amount(it) }))
        helper.setText(R.id.tv_bill_time, "")
        helper.setText(R.id.tv_bill_status, "")
        val card = helper.itemView as ViewGroup
        // Rows of an earlier bind of this recycled card are dropped first (the two summary lines stay).
        while (card.childCount > 2) card.removeViewAt(2)
        bills.forEach { bill ->
            val row = LayoutInflater.from(mContext).inflate(R.layout.item_paid_by_bill, card, false)
            row.findViewById<TextView>(R.id.tv_bill_title).text = bill.typeName ?: ""
            row.findViewById<TextView>(R.id.tv_bill_time).text = "应付日：${bill.deadLine ?: ""}${if (bill.isCurrent == true) "（当期）" else ""}"
            row.findViewById<TextView>(R.id.tv_bill_money).text = NumberUtils.formatNum(amount(bill))
            row.setOnClickListener { mContext.startActivity<BillDetailActivity>("paymentId" to bill.id) }
            card.addView(row)
        }
    }
}
