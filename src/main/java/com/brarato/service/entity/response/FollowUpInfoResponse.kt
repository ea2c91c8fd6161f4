package com.brarato.service.entity.response

import java.io.Serializable

/**
 * One follow-up of a customer or a house lead.
 */
class FollowUpInfoResponse : Serializable {
    var id: Int = 0
    var actionType: Int = 0
    var comment: String? = null
    var createUserName: String? = null
    var trackDateFormat: String? = null
}
