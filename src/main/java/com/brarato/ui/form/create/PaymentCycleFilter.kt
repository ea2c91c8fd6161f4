package com.brarato.ui.form.create

import com.brarato.modules.approval.service.entity.response.ApprovalInfoResponse
import com.brarato.service.entity.litepal.IdentifiableModel

/** Matches the payment cycle of the contract under approval. */
class PaymentCycleFilter(private val info: ApprovalInfoResponse) : (IdentifiableModel) -> Boolean {
    override fun invoke(model: IdentifiableModel) = model.id == info.paymentCycle
}
