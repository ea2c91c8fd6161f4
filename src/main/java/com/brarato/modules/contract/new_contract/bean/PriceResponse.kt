package com.brarato.modules.contract.new_contract.bean

/**
 * Rent prices of a house per payment cycle (cycle id as in the contract form).
 */
class PriceResponse {
    var list: List<Price>? = null

    class Price {
        var cycle: Int = 0
        var price: Float? = null
    }
}
