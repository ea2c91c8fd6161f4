package com.brarato.modules.contract.service.entity.response

/**
 * Reply of a contract or reservation save; fmCheck 1 = no signing by QR code now (paper, or held for approval first).
 */
class BookResponse {
    var contractId: Int = 0
    var fmCheck: Int? = null
}
