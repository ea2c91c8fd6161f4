package com.brarato.service.entity.response

/**
 * The user's company; authStatus 2 = verified; bestSignSurplusCount = e-signatures left.
 */
class CompanyInfoResponse {
    var authStatus: Int = 0
    var bestSignSurplusCount: Int = 0
    var flatName: String? = null
    var cityId: Int = 0
    var flatDesc: String? = null
}
