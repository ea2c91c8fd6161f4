/*
 * Holds the details of one house as a flat, mutable, Serializable bean with no behaviour of its
 * own: every property is a public var that callers fill in and read. Non-null numeric ids and
 * counts default to 0, while text, prices and nullable ids default to null, so an unset non-null
 * field cannot be told from a real 0. Only estate is computed from another field.
 */
package com.brarato.modules.house.service.entity.response

import com.brarato.modules.house.detail.bean.TenantRes
import com.brarato.service.entity.response.Image

import java.io.Serializable

class HouseDetailResponse : Serializable {
    /**
     * Nullable, unlike houseId below, which defaults to 0.
     */
    var id: Int? = null
    var provinceId = 0
    var provinceName: String? = null
    var cityId = 0
    var cityName: String? = null

    var districtId = 0
    var districtName: String? = null

    var townId = 0

    var townName: String? = null
    var estateId = 0

    var flatmateId: Int? = null
    var estateName: String? = null

    var address: String? = null
    var addressFull: String? = null
    var address1: String? = null
    var room: String? = null
    var roomId = 0

    var address2: String? = null
    var flatName: String? = null
    var companyFlatName: String? = null
    var estateAddress: String? = null
    var roomTypeStr: String? = null
    var roomType = 0

    var bizType = 0

    var areaId: Int? = null

    var floor = 0

    /**
     * Separate from space: neither field is set from the other.
     */
    var houseSpace: Float? = null
    var space = 0f

    var contarctStatus: String? = null
    var fhStatus: String? = null

    var photoUrl: String? = null
    var rentalPhoto: String? = null
    var photoUrlFull: String? = null
    var amenities: String? = null
    var maxPrice: Float? = null

    var price: Float? = null
    var fee: Float? = null
    var deposit: Float? = null
    var status = 0

    var floorId: Int? = null

    var buildingId = 0

    var totalFloor = 0
    var bedRooms = 0
    var houseId = 0

    var wechatheadimgurl: String? = null

    var peopleNum = 0

    var companyId = 0
    var companyName: String? = null
    var cycle: Int? = null
    /**
     * Built once during construction, while estateId still holds 0, so it starts as Estate(0);
     * assigning estateId later does not change it.
     */
    var estate: Estate = Estate(estateId.toLong())

    /**
     * Serializable so that the estate field does not stop the outer object from being serialized.
     */
    data class Estate(val estateId: Long) : Serializable

    var houseNo: String? = null

    var contractId: String? = null

    var mobilePhone: String? = null

    var applyName: String? = null

    var applyPhone: String? = null

    var takeHouseUserName: String? = null

    var takeHouseMobilePhone: String? = null

    var liableUserName: String? = null

    var liableMobilePhone: String? = null

    var takeHouseUserId = 0

    var liableUserId = 0

    var specials: String? = null
    /**
     * Typed Any?, so whatever value is assigned is kept as is, with no type checking.
     */
    var rentStartSetup: Any? = null
    var specialList: Any? = null
    var feeType: Int? = null
    var houseNumber: String? = null
    var description: String? = null
    var description2: String? = null
    var listTime: Long? = null
    var houseTitle: String? = null
    var isListed = 0

    var rentableDate: String? = null

    var stylename: String? = null
    var styleid: Int? = null

    /**
     * Kept independently of images below; filling one leaves the other null.
     */
    var imageList: List<Image>? = null

    var images: List<Image>? = null
    var thumbnail: String? = null
    var thumbnailFull: String? = null

    var lendHouseUserId = 0

    var lendHouseUserGender = 0

    var lendHouseUserName: String? = null

    var lendHouseMobilePhone: String? = null

    var createUserId = 0

    var livingRooms = 0

    var bathRooms = 0

    var decorate = 0

    var latitude: String? = null
    var longitude: String? = null

    var applyTime: String? = null

    var leftStepCount: Int? = null

    var landlordId = 0

    var landlordName: String? = null

    var departmentName: String? = null

    var departmentRouterName: String? = null

    var departmentId = 0

    /**
     * A String default of "0", unlike the Int ids that default to numeric 0.
     */
    var departmentRouter = "0"

    var serialNum: String? = null// 序列号
    var orientation = 0
    var orientationStr: String? = null// 朝向描述
    /**
     * Any?, like houseAmenityList below; the String form of the amenities is kept separately in
     * amenities and houseAmenities.
     */
    var amenityList: Any? = null
    var houseAmenities: String? = null
    var houseAmenityList: Any? = null
    var fhId: String? = null
    var yzhtId: String? = null
    var fhRemark: String? = null
    var bizId = 0

    var building: String? = null
    var houseLayout: String? = null
    var cell: String? = null

    var tenant: TenantRes? = null
}
