/*
 * A flat holder of meter and tenant figures. Numbers default to 0.0 and texts to null, so screens
 * reading the string fields must allow for missing values.
 */
package com.brarato.service.entity.response

/**
 * Summary of one prepaid meter and its tenant.
 */
class MeterConvergeInfoResponse {
    var price: Double = 0.0
    var addressFull: String? = null
    var flatmateName: String? = null
    var flatmatePhone: String? = null
    var sequenceId: String? = null
    var uuid: String? = null
    var meterScale: Double = 0.0
    var prePaymentStr: String? = null
    var flatmateBalance: Double = 0.0
    var tripStateStr: String? = null
}
