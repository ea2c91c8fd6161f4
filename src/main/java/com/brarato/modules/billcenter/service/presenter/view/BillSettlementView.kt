package com.brarato.modules.billcenter.service.presenter.view

import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.billcenter.service.entity.response.PaymentRefundResponse

/** A collect/pay or refund screen fed by BillSettlementPresenter. */
interface BillSettlementView {
    /** hasPay 1 = money comes in, 2 = goes out, -1 = a refund. */
    fun showTitleName(hasPay: Int)
    fun createFormReceivable(info: PaymentInfoResponse)
    fun createFormRefund(refund: PaymentRefundResponse)
    fun showSubmitSuccessDialog()
}
