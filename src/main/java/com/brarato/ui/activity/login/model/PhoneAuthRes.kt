package com.brarato.ui.activity.login.model

/**
 * Result JSON of the one-tap phone auth SDK: its result code and, on success, the token.
 */
class PhoneAuthRes {
    var code: String? = null
    var token: String? = null
}
