package com.brarato.service.entity.litepal

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A bank, stored locally; bankId is the server id.
 */
class BankData : LitePalSupport(), Serializable {
    var bankId: Int = 0
    var name: String = ""
}
