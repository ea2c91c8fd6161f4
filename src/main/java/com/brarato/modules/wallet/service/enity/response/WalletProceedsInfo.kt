package com.brarato.modules.wallet.service.enity.response

/**
 * Wallet balances: readyPurchaseAmount (on the way), available_Vol (can be withdrawn),
 * canQuickBalance (can arrive at once), total_income; payCodeFlag 1 = pay password set.
 */
class WalletProceedsInfo {
    var readyPurchaseAmount: Float = 0f
    var available_Vol: Float = 0f
    var canQuickBalance: Float = 0f
    var total_income: Float = 0f
    var payCodeFlag: Int = 0
}
