package com.brarato.service.entity.litepal

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A house layout type, stored locally.
 */
class HouseModelData : LitePalSupport(), Serializable {
    var houseModelId: Int = 0
    var name: String = ""
}
