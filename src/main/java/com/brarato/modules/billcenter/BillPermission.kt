package com.brarato.modules.billcenter

import com.brarato.common.UserManager

/**
 * Bill operations allowed to the user. Each payment type belongs to a bill group whose permission
 * codes share a prefix (as in the balance-handling codes FMBILLI_X, FLDEBILLI_M ...).
 */
object BillPermission {

    private fun group(paymentType: Int?): String = when (paymentType) {
        1 -> "FMBILL"
        12, 4 -> "FMDEBILL"
        2 -> "COSTBILL"
        5, 7 -> "FMJBILL"
        6 -> "FLBILL"
        13, 11 -> "FLDEBILL"
        8 -> "FLJBILL"
        else -> "FMBILL"
    }

    private fun has(paymentType: Int?, action: String) = UserManager.getInstance().hasPermission(group(paymentType) + action)

    /** Collect or pay: only while something is outstanding. */
    fun canOperate(paymentType: Int?, leftPayment: Double?, hasPay: Int?): Boolean =
        (leftPayment ?: 0.0) > 0 && has(paymentType, if (hasPay == 1) "_I" else "_O")

    fun canEdit(paymentType: Int?) = has(paymentType, "_E")

    fun canChangeDate(paymentType: Int?) = has(paymentType, "_D")

    fun canVoid(paymentType: Int?) = has(paymentType, "_V")

    fun canCancel(paymentType: Int?) = has(paymentType, "_C")

    fun canPrompt() = UserManager.getInstance().hasPermission("NOTICES_S")
}
