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
    var cityAreaDataList: List<CityAreaData> = ArrayList()
}
