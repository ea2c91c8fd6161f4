package com.brarato.modules.billcenter.constant

/**
 * Bill status codes and their labels: 1 done, 2 pending, 6 voided.
 */
object BillStatus {
    const val DONE = 1
    const val PENDING = 2
    const val VOID = 6

    fun getName(status: Int): String = when (status) {
        DONE -> "已处理"
        PENDING -> "待处理"
        VOID -> "已作废"
        else -> ""
    }
}
