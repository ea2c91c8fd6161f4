package com.brarato.service.permission

import com.brarato.common.UserManager

/**
 * Contract permissions. billType 5 is the owner side (codes "FL..."), any other the tenant side
 * ("FM...").
 */
object ContractPermission {

    private fun has(code: String) = UserManager.getInstance().hasPermission(code)

    private fun side(billType: Int) = if (billType == 5) "FL" else "FM"

    /** A paper or an online tenant contract may be made. */
    fun hasCreateTenantPermission(): Boolean = has("FMCONINFO_A") || has("FMCONINFO_AO")

    /** A booking turns into a tenant contract, so it needs the same right. */
    fun hasBookPermission(): Boolean = hasCreateTenantPermission()

    /** Any right over the side's bill items (defer "BILLI_X" or waive "BILLI_M") shows its bills. */
    fun hasViewBillPermission(billType: Int): Boolean =
        has("${side(billType)}BILLI_X") || has("${side(billType)}BILLI_M")

    /** Whoever may make the side's contracts (paper or online) sees its parties. */
    fun hasViewPersonInfoPermission(billType: Int): Boolean =
        has("${side(billType)}CONINFO_A") || has("${side(billType)}CONINFO_AO")

    /** Editing the parties needs the paper-contract right. */
    fun hasEditPersonInfoPermission(billType: Int): Boolean = has("${side(billType)}CONINFO_A")

    /**
     * Settlement choices for a bill: 1 pay now, 2 pay on a booked date; both need the side's
     * "BILL_P" right, so the list is empty without it.
     */
    fun payNowOrBookPayPermission(billType: Int): List<Int> =
        if (has("${side(billType)}BILL_P")) listOf(1, 2) else emptyList()
}
