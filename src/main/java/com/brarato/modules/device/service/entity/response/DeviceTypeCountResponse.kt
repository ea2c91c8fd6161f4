package com.brarato.modules.device.service.entity.response

/**
 * Device counts per device kind (id = DeviceTypeEnum typeId).
 */
class DeviceTypeCountResponse {
    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var name: String? = null
        var totalNum: Int = 0
        var onLineNum: Int = 0
        var offLineNum: Int = 0
        var lowPowerNum: Int = 0
    }
}
