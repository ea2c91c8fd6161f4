package com.brarato.modules.wallet.service.enity.response

/**
 * The company's wallet account; an empty zyCardNo means no wallet is opened.
 */
class WalletAccountResponse {
    var zyCardNo: String? = null
}
