package com.brarato.service.entity.litepal

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A district of a city with its business areas, stored locally.
 */
class CityAreaData : LitePalSupport(), Serializable {
    var areaId: Int = 0
    var name: String = ""
    var cityAreaRoadDataList: List<CityAreaRoadData> = ArrayList()
}
