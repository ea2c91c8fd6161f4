/*
 * Reply holding an amount and a balance, both 0.0 by default.
 */
package com.brarato.service.entity.response

class RechargeResponse {
    var amount: Double = 0.0
    var balance: Double = 0.0
}
