package com.brarato.service.entity.response

/**
 * Income and expenditure totals of the bill flow, overall and per month ("yyyy-MM").
 */
class FlowBillAccountResponse {
    var income: Double = 0.0
    var expenditure: Double = 0.0
    var accountBillDetails: List<AccountBillDetail>? = null

    class AccountBillDetail {
        var months: String? = null
        var income: Double = 0.0
        var expenditure: Double = 0.0
    }
}
