package com.brarato.service.entity.response

/**
 * One meter top-up: money paid, units bought, unit price and the balance after it.
 */
class RechargeRecorder {
    var totalAmount: Double = 0.0
    var totalNum: Double = 0.0
    var chargeTime: String? = null
    var price: Double = 0.0
    var balance: Double = 0.0
}
