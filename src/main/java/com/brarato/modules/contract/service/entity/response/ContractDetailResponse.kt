package com.brarato.modules.contract.service.entity.response

/**
 * Contract detail as shown on the read-only info tab. contractType 3 = no electronic PDF;
 * rentType 1 = monthly rent; feeCycle 14 = one-off total.
 */
class ContractDetailResponse {
    var contractType: Int = 0
    var contractPdf: String? = null
    var rentStart: String? = null
    var conRentEnd: String? = null
    var payType: String? = null
    var rentType: Int = 0
    var payMethod: String? = null
    var price: Float = 0f
    var deposit: Float = 0f
    var payTime: String? = null
    var signName: String? = null
    var actSginTime: String? = null
    var contractTag: String? = null
    var contractNum: String? = null
    var depositFee: List<DepositFee>? = null
    val addFee: List<AddFee>? = null

    class DepositFee {
        var typeName: String? = null
        var price: Float? = null
    }

    class AddFee {
        var feeTypeDesc: String? = null
        var fee: Float = 0f
        var feeCycle: Int = 0
        var feeCycleDesc: String? = null
    }
}
