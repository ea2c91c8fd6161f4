package com.brarato.service.entity.litepal

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A house state (vacant, renovating ...), stored locally.
 */
class HouseStateData : LitePalSupport(), Serializable {
    var houseStateId: Int = 0
    var name: String = ""
}
