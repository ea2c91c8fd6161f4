package com.brarato.utils

object MapRemoveNullUtil {
    /** Removes the entries whose value is null from map itself. */
    @JvmStatic
    fun removeNullValue(map: MutableMap<String, *>) {
        map.values.removeAll { it == null }
    }
}
