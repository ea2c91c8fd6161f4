package com.brarato.service.entity.event

/**
 * Bus event: the filters the bill flow list currently requests with.
 */
class FlowRequestMapEvent(val map: Map<String, Any?>)
