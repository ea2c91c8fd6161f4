package com.brarato.modules.billcenter.service.entity.response

/**
 * One rent period of a contract.
 */
class BillCycleResponse {
    var cycle: Int = 0
    var rentStart: String? = null
    var rentEnd: String? = null
}
