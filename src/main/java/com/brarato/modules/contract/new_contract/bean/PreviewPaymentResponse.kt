package com.brarato.modules.contract.new_contract.bean

import com.brarato.modules.contract.service.entity.response.PaymentGroupResponse

/**
 * Bills a contract would create, grouped by title.
 */
class PreviewPaymentResponse {
    var data: List<PaymentGroupResponse>? = null
}
