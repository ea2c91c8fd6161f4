package com.brarato.service.entity.response

import java.io.Serializable

/**
 * A house lead (landlord who may hand over a house). sourceType 1 = private, otherwise public.
 * Fields mirror the lead form: channelId/status, priority, area, years, house model and state ids.
 */
class HouseDevelopInfo : Serializable {
    var id: Int = 0
    var name: String? = null
    var phone: String? = null
    var sourceType: Int = 0
    var channelId: Int? = null
    var status: Int? = null
    var priority: Int? = null
    var area: Float? = null
    var years: Int? = null
    var address: String? = null
    var houseModelId: Int? = null
    var houseStateId: Int? = null
}
