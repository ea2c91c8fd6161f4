package com.brarato.modules.contract.service.entity.response

/**
 * A single value reply, e.g. a preview address or an image address.
 */
class KVResponse {
    var k: String? = null
    var v: String = ""
}
