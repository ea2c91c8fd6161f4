package com.brarato.service.permission

import com.brarato.common.UserManager

/**
 * Bookkeeping: an entry may be added when any income ("_I") or expense ("_O") right is granted
 * for tenant (FM), owner (FL), house (H) or other (O) accounts.
 */
object AddAccountPermission {

    private val CODES = listOf("FM", "FL", "H", "O").flatMap { listOf("JBILL${it}_I", "JBILL${it}_O") }

    fun hasAddAccountPermission(): Boolean = CODES.any { UserManager.getInstance().hasPermission(it) }
}
