/*
 * Holds the contract approval details returned by the approval endpoints as one flat class. Every
 * field starts as 0, 0f or null, so a response can leave any field unset. Two nested classes give
 * the shape of each element in depositConList and scattConList, and nothing here links those lists
 * to their single-string counterparts.
 */
package com.brarato.modules.approval.service.entity.response

/**
 * This one type is returned by reviewOnline, approvalInfo and precontractDetail, so each response
 * may fill only some fields, and a 0 or null can mean the field was never sent.
 */
class ApprovalInfoResponse {

    var id: Int = 0
    var contractId: Int = 0
    var depositCon: String? = null
    var firstName: String? = null
    var mobilePhone: String? = null
    var sginUserName: String? = null
    var remark: String? = null
    var idNum: String? = null
    var depositType: Int = 0
    var building: String? = null
    var room: String? = null
    var reviewDesc: String? = null
    var reviewTime: String? = null
    /**
     * The number and its string form are separate fields, and nothing here keeps propertyPriceStr
     * in step with propertyPrice; advance and advanceStr work the same way.
     */
    var propertyPrice: Float = 0f
    var propertyPriceStr: String? = null
    var feeCon: String? = null
    var yearType: Int = 0
    var restHour: Int = 0
    var rentStart: String? = null
    var rentEnd: String? = null
    var paymentCycle: Int = 0
    var yearValue: Int = 0
    var yearSubCon: String? = null
    var addressFull: String? = null
    var cell: String? = null
    var estateName: String? = null
    var houseId: Int = 0
    var roomId: Int = 0
    var advance: Float = 0f
    var advanceStr: String? = null
    var advanceType: Int = 0
    var serialNum: String? = null
    var diffDay: String? = null
    var smobilePhone: String? = null
    var sidNum: String? = null
    var price: Float = 0f
    var certificateCode: Int = 0
    var actSginTime: String? = null
    var scattConList: List<ScattConListBean>? = null
    var depositConList: List<DepositConListBean>? = null
    var secondName: String? = null
    var status: Int = 0
    var feeConStrList: List<String>? = null
    var createTimeStr: String? = null
    var reviewTimeStr: String? = null
    var scattCon: String? = null
    var createTime: String? = null
    var flatmateId: Int = 0
    var bizType: Int = 0
    /**
     * Declared with val, so Kotlin code cannot reassign imageCount, channelType or fimageCount
     * after construction.
     */
    val imageCount: List<String>? = null
    var createUserName: String? = null
    val channelType: Int = 0
    val fimageCount: List<String>? = null
    var scattType: Int = 0//分期支付类型
    /**
     * Element type of depositConList; price stays 0.0 when it is not set.
     */
    class DepositConListBean {

        var price: Float = 0.toFloat()
        var name: String? = null

    }

    /**
     * Element type of scattConList; each entry carries its own price, timeSlot and merge fields.
     */
    class ScattConListBean {

        var price: Float = 0.toFloat()
        var scattMergeStr: String? = null
        var timeSlot: String? = null
        var scattMergeType: Int = 0
    }
}
