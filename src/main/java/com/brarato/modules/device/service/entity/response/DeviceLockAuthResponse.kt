package com.brarato.modules.device.service.entity.response

import java.io.Serializable

/**
 * The access grants of a lock.
 */
class DeviceLockAuthResponse {
    var data: MutableList<DataBean> = mutableListOf()

    /**
     * A grant: who (name, phone), how (openType/openTypeStr) and when (start..end, ms).
     * status 0 = active, 1 = frozen; enabledAuthFlag 1 = still being set up on the lock.
     */
    class DataBean : Serializable {
        var authId: Int = 0
        var status: Int = 0
        var start: Long = 0
        var end: Long = 0
        var startStr: String? = null
        var endStr: String? = null
        var enabledAuthFlag: Int = 0
        var name: String? = null
        var phone: String? = null
        var openType: Int = 0
        var openTypeStr: String? = null
    }
}
