package com.brarato.modules.contract.service.entity.response

import java.io.Serializable

/**
 * A contract as stored. id is the contract id; contractId is its parent contract (renewals);
 * billType 1 = tenant, 5 = owner; bizType 1 whole house, 2 room, 3 building.
 * depositCon and feeCon are JSON lists of deposits and extra fees; roomItems and livingCost the
 * handover lists, as JSON or as JSON text.
 */
class ContractInfoResponse : Serializable {
    var id: Int = 0
    var contractId: Int = 0
    var flId: Int = 0
    var flatmateId: Int = 0
    var billType: Int = 0
    var bizType: Int = 0
    var houseId: Int = 0
    var roomId: Int = 0
    var buildingId: Int = 0
    var rentStart: String? = null
    var rentEnd: String? = null
    var actSginTime: String? = null
    var signDate: String? = null
    var price: Float = 0f
    var deposit: Float = 0f
    var paymentCycle: Int = 0
    var advanceType: Int = 0
    var advance: Int = 0
    var depositCon: String? = null
    var feeCon: String? = null
    var channelType: Int = 0
    var contractNum: String? = null
    var remark: String? = null
    var signUserId: Int = 0
    var yearType: Int = 0
    var status: Int = 0
    var roomItems: Any? = null
    var livingCost: Any? = null
}
