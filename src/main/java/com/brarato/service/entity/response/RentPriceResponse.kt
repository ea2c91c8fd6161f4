/*
 * Plain holder of rent price settings keyed by company, house, room and building ids, with deposit
 * as a Float, timestamps as Longs and the period fields monthRe through shortRent as nullable
 * text.
 */
package com.brarato.service.entity.response

class RentPriceResponse {
    var id: Int = 0
    var companyId: Int = 0
    var houseId: Int = 0
    var roomId: Int = 0
    var buildingId: Int = 0
    var bizType: Int = 0
    var advanceType: Int = 0
    var advance: Int = 0
    var depositType: Int = 0
    var deposit: Float = 0f
    var whole: Int = 0
    var minRent: Int = 0
    var maxRent: Int = 0
    var monthRe: String? = null
    var monthTRe: String? = null
    var quarterRe: String? = null
    var halfYearRe: String? = null
    var yearRe: String? = null
    var shortRent: String? = null
    var shortUp: Int = 0
    var status: Int = 0
    var createUserId: Int = 0
    var lastUpdateUserId: Int = 0
    var createTime: Long = 0
    var updateTime: Long = 0
}
