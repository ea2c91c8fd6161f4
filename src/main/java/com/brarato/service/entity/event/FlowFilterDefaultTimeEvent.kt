package com.brarato.service.entity.event

/**
 * Bus event: the bill flow goes back to its default period (this year up to today).
 */
class FlowFilterDefaultTimeEvent
