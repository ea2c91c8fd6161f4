package com.brarato.modules.contract.new_contract.bean

/**
 * The rent terms of a contract, sent to preview the bills it would create.
 * depositCon and feeCon are JSON lists of deposits and extra fees.
 */
class ContractInfo {
    var houseId: Int = 0
    var roomId: Int = 0
    var bizType: Int = 0
    var billType: Int = 0
    var rentStart: String? = null
    var rentEnd: String? = null
    var price: Float? = null
    var paymentCycle: Int = 0
    var advanceType: Int = 0
    var advance: Int = 0
    var depositCon: String? = null
    var feeCon: String? = null
}
