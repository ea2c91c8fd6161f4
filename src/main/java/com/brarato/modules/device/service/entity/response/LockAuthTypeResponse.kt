package com.brarato.modules.device.service.entity.response

/**
 * The ways a lock can be opened (password, card, fingerprint ...) that a grant may use.
 */
class LockAuthTypeResponse {
    var data: List<DataBean> = emptyList()

    class DataBean {
        var openType: Int = 0
        var name: String? = null

        override fun toString(): String = name ?: ""
    }
}
