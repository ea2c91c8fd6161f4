package com.brarato.service.entity.event

/**
 * Bus event: open the income (hasPay 1) or expense (hasPay 2) lines of a check-out; title heads the list.
 */
class RentInfoEvent(val title: String, val hasPay: Int)
