package com.brarato.modules.wallet.service.enity.response

/**
 * Reply of a withdrawal; message tells when the money arrives.
 */
class WithdrawCashResponse {
    var message: String? = null
}
