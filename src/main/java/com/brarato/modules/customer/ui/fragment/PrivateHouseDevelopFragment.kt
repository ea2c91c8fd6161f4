/*
 * Returns the base house list's query map with sourceType set to 1, replacing any value already
 * under that key.
 */
package com.brarato.modules.customer.ui.fragment

/** 私房列表：sourceType = 1（1 私有，2 公共）。 */
class PrivateHouseDevelopFragment : BaseHouseDevelopFragment() {
    override fun getContentTypeMap(map: Map<String, Any?>): Map<String, Any?> = map + ("sourceType" to 1)
}
