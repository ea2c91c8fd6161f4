package com.brarato.service.entity.event

/**
 * Bus event: content filters of the bill flow (kinds of payment and amount range); null = any.
 */
class FlowFilterEvent(
    val payType: Any? = null,
    val paymentType: Any? = null,
    val tranType: Any? = null,
    val bizType: Any? = null,
    val minimum: Any? = null,
    val maximum: Any? = null
)
