package com.brarato.modules.wallet.service.enity.response

/**
 * A bank card bound to the wallet. Callers destructure it by position: bankName 3rd, cardNo
 * (masked) 4th, tailNo 5th, headImage (bank logo address) 8th.
 */
data class BankInfoResponse(
    val id: Int = 0,
    val userId: Int = 0,
    val bankName: String? = null,
    val cardNo: String? = null,
    val tailNo: String? = null,
    val accountName: String? = null,
    val bankCode: String? = null,
    val headImage: String? = null
)
