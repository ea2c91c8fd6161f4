/*
 * Rent price form value that can be built empty or from a map of server values, while its toServer
 * returns null.
 */
package com.brarato.service.entity.response

import com.brarato.form.helper.FormValue

class RentPrice : FormValue {
    var enable: Boolean = false
    var price: String? = null
    var feeType = 2
    var fee: String? = null
    var cycle = 13
    var months: Int = 0
    var lowestPrice: Float? = null

    constructor()

    /**
     * A key overwrites its default only when its value is non-null. Each value is cast with as, so
     * a value of another runtime type, such as a Double for price, throws ClassCastException.
     */
    constructor(serverValue: Map<String, Any>) {
        if (serverValue["enable"] != null)
            this.enable = serverValue["enable"] as Boolean
        if (serverValue["price"] != null)
            // Price and fee are kept as text, so a Float 1200.5 becomes "1200.5".
            this.price = (serverValue["price"] as Float).toString()
        if (serverValue["feeType"] != null)
            this.feeType = serverValue["feeType"] as Int
        if (serverValue["fee"] != null)
            this.fee = (serverValue["fee"] as Float).toString()
        if (serverValue["cycle"] != null)
            this.cycle = serverValue["cycle"] as Int
        if (serverValue["lowestPrice"] != null)
            this.lowestPrice = serverValue["lowestPrice"] as Float
    }

    override fun toServer(): HashMap<String, Any?>? {
        return null
    }

}
