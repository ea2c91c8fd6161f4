/*
 * Builds the settle form for what is left of one bill and submits it. The bill id comes from the
 * intent, and load asks the presenter for its details. The presenter answers through
 * createFormReceivable, which adds the 余额处理 element after the amount field. That element is kept
 * in receive and follows the entered amount. On submit, the chosen operType from receive and the
 * bill id are added to the form values.
 */
package com.brarato.modules.billcenter.ui.activity

import android.content.Context
import com.brarato.base.utils.NumberUtils
import com.brarato.form.model.EditElement
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.billcenter.service.entity.response.PaymentRefundResponse
import com.brarato.ui.form.ReceiveElement
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/** Collects (hasPay 1) or pays (hasPay 2) what is left of one bill. */
class BillReceivablesActivity : BillSettlementActivity() {

    /**
     * -1 when the extra is missing.
     */
    private val paymentId by lazy { intent.getIntExtra(EXTRA_PAYMENT_ID, -1) }
    private var receive: ReceiveElement? = null

    override fun load() = getPresent().getPaymentInfo(paymentId.toLong())

    override fun createFormReceivable(info: PaymentInfoResponse) {
        val isIncome = info.hasPay == 1
        // What stays unpaid is handled as chosen here (remind again, next period, waive).
        val rest = ReceiveElement.createInstance("余额处理", info.id.toLong(), info.leftPayment, info.paymentType, isIncome)
        // Kept so that submit can read the chosen operType later.
        receive = rest
        createForm(listOf(
            info("账单类型", info.typeName),
            info("姓名", info.firstName),
            info("地址", info.address),
            info(if (isIncome) "应收金额" else "应付金额", NumberUtils.formatNum(info.leftPayment))
        ), isIncome, info.leftPayment, listOf(rest))
        // Each change to the amount field is pushed into the 余额处理 element through setMid, and a
        // cleared field pushes 0.0.
        @Suppress("UNCHECKED_CAST")
        (form.getElementByTag("amount") as EditElement<Float>?)?.valueChange(Consumer { rest.setMid(it.value?.toDouble() ?: 0.0) })
    }

    /**
     * Refund data is not used on this screen.
     */
    override fun createFormRefund(refund: PaymentRefundResponse) = Unit

    override fun submit(values: MutableMap<String, Any>) {
        // The API takes a list of ids, here holding just this one.
        values["paymentIds"] = listOf(paymentId)
        receive?.value?.let { values["operType"] = it.operType }
        // The element's own entry is dropped, so only operType carries the choice to the server.
        values.remove("余额处理")
        getPresent().submitReceivable(values)
    }

    companion object {
        private const val EXTRA_PAYMENT_ID = "paymentId"

        fun actionStart(context: Context, paymentId: Int) {
            context.startActivity<BillReceivablesActivity>(EXTRA_PAYMENT_ID to paymentId)
        }
    }
}
