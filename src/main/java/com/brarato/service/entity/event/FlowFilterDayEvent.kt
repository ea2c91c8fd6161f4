package com.brarato.service.entity.event

/**
 * Bus event: the bill flow shows a day range, both ends as "yyyy-MM-dd".
 */
class FlowFilterDayEvent(val dayStart: String, val dayEnd: String)
