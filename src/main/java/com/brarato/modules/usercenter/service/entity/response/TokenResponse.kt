package com.brarato.modules.usercenter.service.entity.response

/**
 * A renewed access token.
 */
class TokenResponse {
    var access_token: String? = null
}
