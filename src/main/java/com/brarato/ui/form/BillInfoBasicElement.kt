/*
 * Renders the summary card of one bill from a PaymentInfoResponse, with a signed amount, a status
 * label, a title and an address. Status 2 is treated as pending and every other status as
 * finished; the status decides the amount, the label and its colour. The contract link opens the
 * contract detail screen for the bill's contractId.
 */
package com.brarato.ui.form

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.NumberUtils
import com.brarato.form.model.Element
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.contract.ui.activity.detail.ContractDetailActivity
import org.jetbrains.anko.startActivity

/**
 * Only createInstance builds it, always with a null id. The second Element argument is the hash of
 * a fixed string, so every instance shares one value.
 */
class BillInfoBasicElement private constructor(id: String?, private val item: PaymentInfoResponse) : Element<String>(
        id, "BillInfoBasicElement".hashCode()) {

    init {
        layoutId = R.layout.form_element_item_billinfo_basic
    }

    /**
     * 调用父类的方法，完成默认数据绑定
     */
    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        // Pending bills show what is still owed. For example, with status 2, payment 1000 and
        // leftPayment 300, the amount shown is 300; any other status shows 1000.
        val money = if (item.status == 2) item.leftPayment else item.payment
        // hasPay 1 gets a plus sign and any other value gets a minus sign, so the text reads "+ "
        // or "- " followed by formatNum(money).
        val isPayText = if (item.hasPay == 1) "+ " else "- "
        val numText = isPayText + NumberUtils.formatNum(money)
        val statusText = if (item.status == 2) "待处理" else "交易完成"
        val statusTextColor = if (item.status == 2) R.color.themeColor else R.color.itemTextViewShallow
        helper.setText(R.id.tv_bill_money, numText)
                .setText(R.id.tv_bill_status, statusText)
                .setTextColor(R.id.tv_bill_status, ContextCompat.getColor(form!!.context, statusTextColor))
                .setText(R.id.tv_bill_title, "${item.typeName}·${item.firstName}")
                .setText(R.id.tv_bill_address, item.address)
                .setGone(R.id.tv_type, false)
                .setOnClickListener(R.id.tv_contract_info) {
                    // The contract id travels to the detail screen under the extra key
                    // "contractId".
                    context.startActivity<ContractDetailActivity>("contractId" to item.contractId)
                } // 添加查看详情事件
    }

    companion object {
        fun createInstance(item: PaymentInfoResponse) = BillInfoBasicElement(null, item)
    }
}
