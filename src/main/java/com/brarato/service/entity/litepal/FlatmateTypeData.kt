package com.brarato.service.entity.litepal

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A tenant type, stored locally; id is the server id.
 */
class FlatmateTypeData : LitePalSupport(), Serializable {
    var id: Int = 0
    var name: String = ""
}
