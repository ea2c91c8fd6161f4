/*
 * Keeps a country in the device database through LitePal, pairing the server's countryId with its
 * display name.
 */
package com.brarato.service.entity.litepal

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A country (nationality), stored locally.
 */
class CountryData : LitePalSupport(), Serializable {
    var countryId: Int = 0
    var countryName: String = ""
}
