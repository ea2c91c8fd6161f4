package com.brarato.service.entity.litepal

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A business area (road) of a city district, stored locally.
 */
class CityAreaRoadData : LitePalSupport(), Serializable {
    var roadId: Int = 0
    var name: String = ""
}
