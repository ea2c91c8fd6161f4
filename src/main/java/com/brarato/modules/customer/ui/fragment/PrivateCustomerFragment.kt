/*
 * Returns the base customer list's query map with recourceType set to 1, replacing any value
 * already under that key.
 */
package com.brarato.modules.customer.ui.fragment

/** 私客列表：recourceType = 1（1 私有，2 公共）。 */
class PrivateCustomerFragment : BaseCustomerFragment() {
    override fun getContentTypeMap(map: Map<String, Any?>): Map<String, Any?> = map + ("recourceType" to 1)
}
