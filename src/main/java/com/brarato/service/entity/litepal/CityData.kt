package com.brarato.service.entity.litepal

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A city with its districts, stored locally.
 */
class CityData : LitePalSupport(), Serializable {
    var cityId: Int = 0
    var name: String = ""
    var chName: String = ""
    var enName: String = ""
    /** A stored city reads its districts (with their roads) from the device when first asked. */
    var cityAreaDataList: List<CityAreaData> = ArrayList()
        get() {
            if (field.isEmpty() && isSaved) field = org.litepal.LitePal.where("citydata_id = ?", baseObjId.toString()).find(CityAreaData::class.java, true)
            return field
        }
}
