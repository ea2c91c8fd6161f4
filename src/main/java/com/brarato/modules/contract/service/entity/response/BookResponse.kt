package com.brarato.modules.contract.service.entity.response

/**
 * Reply of a contract or reservation save; fmCheck 1 = saved directly (no online signing step).
 */
class BookResponse {
    var contractId: Int = 0
    var fmCheck: Int? = null
}
