package com.brarato.service.entity.litepal

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * An amenity or house feature option; status 1 = in use.
 */
class Feature : LitePalSupport(), Serializable {
    var id: Int = 0
    var name: String = ""
    var status: Int = 0

    override fun toString(): String = name
}
