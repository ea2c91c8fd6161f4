package com.brarato.service.entity.response

/**
 * A signing channel (paper, online ...) offered for a house.
 */
class ChannelResponse {
    var id: Int = 0
    var name: String? = null
}
