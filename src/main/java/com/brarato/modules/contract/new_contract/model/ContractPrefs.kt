package com.brarato.modules.contract.new_contract.model

import com.brarato.common.UserManager
import com.google.gson.Gson

/**
 * Company settings for tenant contracts: the offered lease terms in months and whether the end
 * date is fixed by them. Read from the fmContract preferences, with the usual terms as fallback.
 */
class ContractPrefs {
    private val settings = UserManager.getInstance().preference?.fmContract?.let { Gson().toJsonTree(it).asJsonObject }

    val rentDuration: List<Int> = settings?.get("rentDuration")?.takeIf { it.isJsonArray }?.asJsonArray
        ?.mapNotNull { runCatching { it.asInt }.getOrNull() }?.takeIf { it.isNotEmpty() }
        ?: listOf(1, 3, 6, 12, 24, 36)

    val isRentDurationLocked: Boolean = settings?.get("rentDurationLock")?.takeIf { it.isJsonPrimitive }?.asString == "1"
}
