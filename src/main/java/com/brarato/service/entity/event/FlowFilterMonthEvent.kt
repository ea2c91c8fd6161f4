package com.brarato.service.entity.event

/**
 * Bus event: the bill flow shows one month, given as "yyyy-MM".
 */
class FlowFilterMonthEvent(val month: String)
