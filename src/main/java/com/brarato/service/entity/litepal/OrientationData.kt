package com.brarato.service.entity.litepal

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A room orientation, stored locally.
 */
class OrientationData : LitePalSupport(), Serializable {
    var orientationId: Int = 0
    var name: String = ""
}
