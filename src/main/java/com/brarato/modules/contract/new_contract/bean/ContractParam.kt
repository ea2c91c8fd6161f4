package com.brarato.modules.contract.new_contract.bean

/**
 * A tenant contract as submitted (and as read back for editing): its rent terms and the tenant.
 */
class ContractParam {
    var contractId: Int? = null
    var contractInfo: ContractInfo? = null
    var firstName: String? = null
    var mobilePhone: String? = null
    var idNum: String? = null
    var idNumType: Int? = null
    var gender: Int? = null
    var channelType: Int? = null
    var remark: String? = null
}
