/*
 * Holds one rent record as mutable properties with default values and no behavior of its own. Its
 * line items sit in prList as nested PrListBean objects. The nested class is Serializable, while
 * the enclosing class is not.
 */
package com.brarato.service.entity.response

import java.io.Serializable
import java.util.ArrayList

class RentResponse {

    /**
     * Typed Any?, so this class puts no type on the value, and readers must check or cast it.
     */
    var remark: Any? = null
    var paidDeposit: Double = 0.toDouble()
    var firstName: String? = null
    var billType: Int = 0
    var address: String? = null
    var conRentEnd: String? = null
    var accountNo: Any? = null
    var unPayed: Int = 0
    var rentEnd: String? = null
    var unPaidPayment: Double = 0.toDouble()
    var payee: Any? = null
    var paymentId: Int = 0
    var rentStart: String? = null
    var unPaidPaymentCount: Int = 0
    var bankId: Int = 0
    var rentConType: Int = 0
    var isIsLandloard: Boolean = false
    /**
     * Unlike the other Int fields, which start at 0, this one starts at 2.
     */
    var decorateFlag: Int = 2
    /**
     * Starts as an empty list rather than null, so callers can iterate it without a null check. It
     * is declared as a read-only List, so adding items means assigning a new list.
     */
    var prList: List<PrListBean> = ArrayList()

    class PrListBean : Serializable {

        var preAmount: Double = 0.toDouble()
        var costId: Int = 0
        var amount: Double = 0.toDouble()
        var payType: Int = 0
        var typeName: String? = null
        var isAdd: Boolean = false
        var rentStart: String? = null
        var id: Any? = null
        var deducPayment: Any? = null
        var typeId: Int = 0
        var rentEnd: String? = null
        // Star-projected, so elements read back only as Any?.
        var itemList: List<*>? = null
        var createUserId: Int = 0
        var payMonth: Int = 0
        var updateUserId: Any? = null
        var remark: String? = null
        var billType: Int = 0
        var bizType: Int = 0
        var payDay: Int = 0
        var contractId: Int = 0
        var paySource: Int = 0
        var recePayment: Any? = null
        var dingJinPayment: Any? = null
        var payTime: Any? = null
        var payed: Any? = null
        var operType: Any? = null
        var description: Any? = null
        var parentSignId: Any? = null
        var position: Int = 0
        var companyId: Int = 0
        var actionDesc: Any? = null
        var unitFee: Double = 0.toDouble()
        var status: Int = 0
        var hasPay: Int = 0
        var cycle: Int = 0
        // Nullable, so a missing time stays null instead of defaulting to 0.
        var createTime: Long? = null
        var finishTime: Long? = null
        var costStr: Any? = null
        var paidPayment: Any? = null
        var leftPayment: Any? = null
        var subTypeId: Int = 0
        var paymentId: Int = 0
        var isDel: Boolean = false
        var updateTime: Long? = null
    }
}
