package com.brarato.service.entity.response

import java.io.Serializable

/**
 * One follow-up entry of a repair or cleaning order.
 */
class ManagerRecorder : Serializable {
    var id: Int = 0
    var trackDateFormat: String? = null
    var trackUserName: String? = null
    var comment: String? = null
}
