/*
 * Serializable holder pairing a payment flag with an optional RentResponse.PrListBean list; the
 * empty constructor leaves hasPay at -1 and the list null.
 */
package com.brarato.service.entity.bean

import com.brarato.service.entity.response.RentResponse

import java.io.Serializable

class RentInfoBean : Serializable {
    constructor()

    constructor(hasPay: Int, prListBeans: MutableList<RentResponse.PrListBean>?) {
        this.hasPay = hasPay
        this.prListBeans = prListBeans
    }

    var hasPay: Int = -1
    var prListBeans: MutableList<RentResponse.PrListBean>? = null
}
