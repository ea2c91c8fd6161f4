/*
 * Renders one charge record of a bill: its type, its rent period, its monthly unit fee and its
 * signed amount. All values come from one PaymentInfoResponse.RecordListBean that is fixed when
 * the element is built.
 */
package com.brarato.ui.form

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.NumberUtils
import com.brarato.form.model.Element
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse

/**
 * 账单记录 Item
 */
class BillInfoRecordInfoElement private constructor(id: String?, private val item: PaymentInfoResponse.RecordListBean) : Element<String>(
        id, "BillInfoRecordInfoElement".hashCode()) {

    init {
        layoutId = R.layout.form_element_item_bill_record_info
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val rentStart = item.rentStart
        val rentEnd = item.rentEnd
        val unitFee = item.unitFee
        val hasPay = item.hasPay
        val typeName = item.typeName
        // The fallback text appears only when both ends are null or empty. If only one end is
        // missing, it is still interpolated, so a null rentEnd yields "A 至 null".
        val billTime = if (rentStart.isNullOrEmpty() && rentEnd.isNullOrEmpty()) "无关联周期" else "$rentStart 至 $rentEnd"
        // Anything but hasPay 1 is outgoing and negated, as in the other bill items.
        val amount = if (hasPay != 1) "-${NumberUtils.formatNum(item.amount)}" else NumberUtils.formatNum(item.amount)
        // A unitFee of 0.0 blanks the fee text. For example, 500.0 becomes "(¥" + formatNum(500.0)
        // + "/月)".
        helper.setText(R.id.tv_unitFee, if (unitFee != 0.0) "(¥${NumberUtils.formatNum(unitFee)}/月)" else "")
                .setText(R.id.tv_bill_time, billTime)
                .setText(R.id.tv_typeName, typeName)
                .setText(R.id.tv_amount, amount)
    }

    companion object {
        /**
         * The id is always null; the record is the only input.
         */
        fun createInstance(item: PaymentInfoResponse.RecordListBean) = BillInfoRecordInfoElement(null, item)
    }
}
