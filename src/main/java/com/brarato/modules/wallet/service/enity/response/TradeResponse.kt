package com.brarato.modules.wallet.service.enity.response

import java.io.Serializable

/**
 * A wallet transaction; tradeType 1 = a collection that has a detail page.
 */
class TradeResponse : Serializable {
    var id: Int = 0
    var tradeType: Int = 0
    var tradeTypeStr: String? = null
    var amount: Double = 0.0
    var balance: Double = 0.0
    var tradeTime: String? = null
    var title: String? = null
    var remark: String? = null
}
