package com.brarato.service.entity.bean

import java.io.Serializable

/**
 * A kind of meter the company has (value equality drops duplicates).
 */
data class MeterTypeBean(val meterType: Int, val meterName: String) : Serializable
