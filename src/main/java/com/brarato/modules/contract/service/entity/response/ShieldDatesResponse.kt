package com.brarato.modules.contract.service.entity.response

/**
 * 合同屏蔽日期
 */
data class ShieldDatesResponse(
    val startDate: String?,
    val endDate: String?,
    val stageType: Int
)
