/*
 * Returns the base house list's query map with sourceType set to 2, replacing any value already
 * under that key.
 */
package com.brarato.modules.customer.ui.fragment

/** 公房列表：sourceType = 2（1 私有，2 公共）。 */
class PublicHouseDevelopFragment : BaseHouseDevelopFragment() {
    override fun getContentTypeMap(map: Map<String, Any?>): Map<String, Any?> = map + ("sourceType" to 2)
}
