package com.brarato.modules.contract.service.entity.response

/**
 * Deposit that can be refunded on a contract.
 */
class RefundResponse {
    var deposit: Double = 0.0
    var refundDeposit: Double = 0.0
}
