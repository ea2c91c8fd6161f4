package com.brarato.ext

/**
 * 去除 value 为 null 的 key
 */
fun Map<String, Any>.removeNullValue(): Map<String, Any> {
    val filteredMap = hashMapOf<String, Any>()
    for (key in this.keys) {
        if (get(key) != null) filteredMap[key] = get(key)!!
    }
    return filteredMap
}

/**
 * 将 value 为 null 的 key : value => key : ""
 */
fun Map<String, Any?>.turnNullValue(): Map<String, Any> {
    val filteredMap = hashMapOf<String, Any>()
    for (key in this.keys) {
        filteredMap[key] = get(key) ?: ""
    }
    return filteredMap
}


/**
 * 去除 value 为 null 或 "" 的 key
 */
fun Map<String, Any>.removeVoidValue(): Map<String, Any> {
    val filteredMap = hashMapOf<String, Any>()
    for (key in this.keys) {
        if (get(key) != null && get(key) != "") filteredMap[key] = get(key)!!
    }
    return filteredMap
}

/**
 * This mutates the receiver: filterMap entries overwrite its keys, with nulls stored as "". The
 * result then drops "" values. For example, {a:1,b:2} with {b:null} yields {a:1}, while the
 * receiver becomes {a:1,b:""}.
 */
fun MutableMap<String, Any>.filterMap(filterMap: Map<String, Any?>): Map<String, Any> {
    val map = this.apply {
        putAll(filterMap.turnNullValue())
    }
    return map.removeVoidValue()
}
