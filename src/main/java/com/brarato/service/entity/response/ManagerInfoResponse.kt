/*
 * Serializable record that carries address, house, room, repair, priority, status and
 * tracking-user fields, and holds a nested ManagerRecorder as lastTrack. Every property is mutable
 * and starts at 0, null or an empty value, so a partly filled instance can still be read.
 */
package com.brarato.service.entity.response

import java.io.Serializable

class ManagerInfoResponse : Serializable {

    var address: String? = null
    var address1: String? = null
    var address2: String? = null
    var addressFull: String? = null
    var bizType = 0
    var building: String? = null
    var buildingId = 0

    /**
     * Typed Any?, so any assigned value is kept as it is, and callers must check its runtime type
     * before they use it.
     */
    var cell: Any? = null
    var cleanType = 0
    var cleanTypeName: String? = null
    var contractId = 0
    /**
     * Stored as a Long, and createTimeStr is a separate text field that nothing here derives from
     * it.
     */
    var createTime: Long = 0

    var createTimeStr: String? = null
    var estateName: String? = null
    var flatmateId: String? = null

    var flatmateName: Any? = null
    var flatmatePhone: Any? = null
    var houseId = 0
    var houseImages: String? = null

    var houseNo: String? = null
    var id = 0
    var imageList: ArrayList<String>? = null
    var lastTrack: ManagerRecorder? = null
    var orderDate: String? = null
    var orderTime: String? = null
    var priority = 0
    var priorityStr: String? = null
    var remark: String? = null
    var repairAreaId = 0

    var repairAreaName: String? = null
    var repairItemId = 0
    var repairItemName: String? = null
    var repairState = 0
    var repairTypeId = 0
    var repairTypeName: String? = null
    var room: String? = null
    var roomId = 0

    var serialNum: Any? = null
    var stateStr: String? = null
    var status = 0
    var statusStr: String? = null
    var trackUserId = 0

    var trackUserName: String? = null
    var trackUserPhone: Any? = null
    var userId = 0
    var userName: String? = null
    var userPhone: String? = null
    var viewState = 0
    var visitTime: String? = null


}
