package com.brarato.modules.device.service.entity.response

import com.brarato.enumpackage.DeviceTypeEnum

/**
 * Devices of one kind grouped by estate (DataBean); each child is a device.
 */
class DeviceListResponse {
    var data: List<DataBean> = emptyList()

    class DataBean {
        var id: Int = 0
        var name: String = ""
        var count: Int = 0
        var childList: List<ChildListBean> = emptyList()

        /**
         * A device. typeId/typeName/typeCounts/deviceTypeEnum are copied from its group by the
         * list. onoffline/tripState/lowPowerFlag 1 = online/supplying/battery fine;
         * commonType 1 front door, 2 inner door; meterScale is the current reading.
         */
        class ChildListBean {
            var id: Int = 0
            var houseId: Int = 0
            var roomId: Int = 0
            var typeName: String = ""
            var typeId: Int = 0
            var typeCounts: Int = 0
            var deviceTypeEnum: DeviceTypeEnum? = null
            var lowPowerFlag: Int = 0
            var tripState: Int = 0
            var commonType: Int = 0
            var bizType: Int = 0
            var onoffline: Int = 0
            var address2: String? = null
            var sequenceId: String? = null
            var meterScale: Double = 0.0
        }
    }
}
