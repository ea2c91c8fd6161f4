package com.brarato.service.entity.response

/**
 * Short-rent pricing, stored by the server as JSON text in RentPriceResponse.shortRent.
 */
class ShortRentPrice {
    var enable: Boolean = false
    var deposit: Float? = null
    var price: Float? = null
    var fee: Float? = null
}
