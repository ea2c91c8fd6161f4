package com.brarato.service.entity.litepal

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * An identity document type, stored locally; idcardTypeId "1" is the national ID card.
 */
class IdCardTypeData : LitePalSupport(), Serializable {
    var idcardTypeId: String = ""
    var name: String = ""
}
