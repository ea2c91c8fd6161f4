/*
 * Refunds for one contract, with the deposit case chosen when paymentType is 4. The payment type
 * and contract id come from the intent. They pick which presenter call loads the refund data and
 * which call submits it. Once loaded, the form shows the deposit or the refund amount. The form
 * uses income labels only when the refund's hasPay is 1.
 */
package com.brarato.modules.billcenter.ui.activity

import android.content.Context
import com.brarato.base.utils.NumberUtils
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.billcenter.service.entity.response.PaymentRefundResponse
import org.jetbrains.anko.startActivity

/** Refunds of a contract: the deposit (payment type 4) or other refunds (7, 11). */
class BillRefundActivity : BillSettlementActivity() {

    /**
     * Both extras fall back to -1 when missing.
     */
    private val paymentType by lazy { intent.getIntExtra(EXTRA_PAYMENT_TYPE, -1) }
    private val contractId by lazy { intent.getIntExtra(EXTRA_CONTRACT_ID, -1) }
    /**
     * Computed on each read from paymentType.
     */
    private val isDeposit get() = paymentType == 4

    override fun load() {
        // Both calls take the contract id.
        if (isDeposit) getPresent().getPaymentRefundDepositInfo(contractId.toLong())
        else getPresent().getPaymentRefundInfo(contractId.toLong())
    }

    override fun createFormReceivable(info: PaymentInfoResponse) = Unit

    override fun createFormRefund(refund: PaymentRefundResponse) {
        // The deposit case shows and prefills the held deposit, and other cases use refundAmount.
        val amount = if (isDeposit) refund.deposit else refund.refundAmount
        createForm(listOf(
            info("类型", refund.typeName ?: if (isDeposit) "退押金" else "退款"),
            info("姓名", refund.firstName),
            info("地址", refund.address),
            info(if (isDeposit) "押金" else "应退金额", NumberUtils.formatNum(amount))
        ), refund.hasPay == 1, amount)
    }

    override fun submit(values: MutableMap<String, Any>) {
        // Added after the form values, so these two override any same-named form entries.
        values["contractId"] = contractId
        values["paymentType"] = paymentType
        if (isDeposit) getPresent().submitRefundDepositReceived(values) else getPresent().submitRefund(values)
    }

    companion object {
        private const val EXTRA_PAYMENT_TYPE = "paymentType"
        private const val EXTRA_CONTRACT_ID = "contractId"

        fun actionStart(context: Context, paymentType: Int, contractId: Int) {
            context.startActivity<BillRefundActivity>(EXTRA_PAYMENT_TYPE to paymentType, EXTRA_CONTRACT_ID to contractId)
        }
    }
}
