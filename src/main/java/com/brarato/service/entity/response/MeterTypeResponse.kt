package com.brarato.service.entity.response

/**
 * A meter the company has set up; callers destructure it by position (typeName 4th, meterType 5th).
 */
data class MeterTypeResponse(
    val id: Int = 0,
    val companyId: Int = 0,
    val meterId: Int = 0,
    val typeName: String = "",
    val meterType: Int = 0
)
