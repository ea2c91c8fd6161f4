/*
 * Renders one charge line of a bill detail with its name, signed amount, period and fee basis.
 * Unlike the other bill items it has a public constructor and an empty-string id.
 */
package com.brarato.ui.form

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.NumberUtils
import com.brarato.form.model.Element
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse

class BillParticularsElement(val data: PaymentInfoResponse.RecordListBean) : Element<PaymentInfoResponse.RecordListBean>("", "particulars".hashCode()) {

    init {
        layoutId = R.layout.item_bill_detail
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)

        var amountTxt = NumberUtils.formatNum(data.amount)

        // Any hasPay other than 1 is shown as an outgoing amount, with a leading minus sign.
        if (data.hasPay != 1) {
            amountTxt = "-$amountTxt"
        }

        // Plain concatenation, so a null rentStart or rentEnd prints as "null" and there is no
        // fallback text.
        val timeTxt = data.rentStart + " 至 " + data.rentEnd

        // A unitFee of 0.0 marks a one-time charge. Otherwise the text is the formatted fee plus a
        // unit: unitFee 500.0 with a null unit gives formatNum(500.0) + "/月", and a non-null unit
        // is used as given.
        val infoTxt = when {
            data.unitFee == 0.0 -> "一次性"
            else -> NumberUtils.formatNum(data.unitFee) + "/" + when (data.unit) {
                null -> "月"
                else -> data.unit
            }
        }

        helper.setText(com.brarato.jinmao.R.id.nameTxt, data.typeName)
                .setText(com.brarato.jinmao.R.id.amountTxt, amountTxt)
                .setText(com.brarato.jinmao.R.id.timeTxt, timeTxt)
                .setText(com.brarato.jinmao.R.id.infoTxt, infoTxt)
    }
}
