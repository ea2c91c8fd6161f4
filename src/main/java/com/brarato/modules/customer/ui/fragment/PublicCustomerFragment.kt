/*
 * Returns the base customer list's query map with recourceType set to 2, replacing any value
 * already under that key.
 */
package com.brarato.modules.customer.ui.fragment

/** 公客列表：recourceType = 2（1 私有，2 公共）。 */
class PublicCustomerFragment : BaseCustomerFragment() {
    override fun getContentTypeMap(map: Map<String, Any?>): Map<String, Any?> = map + ("recourceType" to 2)
}
