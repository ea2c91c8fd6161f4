package com.brarato.service.entity.response

import com.brarato.modules.contract.service.entity.response.PaymentGroupResponse

/**
 * Bills the server would create for a contract, grouped as on the preview screen.
 */
class PreviewBillResponse {
    var data: List<PaymentGroupResponse>? = null
}
