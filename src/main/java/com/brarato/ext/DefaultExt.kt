package com.brarato.ext

import com.brarato.service.entity.litepal.CityData
import com.brarato.service.entity.litepal.CountryData
import com.brarato.service.entity.litepal.IdCardTypeData

import org.litepal.LitePal

/** The stored country with this id. */
fun getDefaultCountry(countryId: Int?): CountryData? =
        countryId?.let { LitePal.where("countryId = ?", it.toString()).findFirst(CountryData::class.java, false) }

/** The stored city with this id, with its districts and their roads. */
fun getDefaultCity(cityId: Int?): CityData? =
        cityId?.let { LitePal.where("cityId = ?", it.toString()).findFirst(CityData::class.java, true) }

/** The stored identity document type with this id ("1": national ID card). */
fun getDefaultIdCardType(typeId: String?): IdCardTypeData? =
        typeId?.let { LitePal.where("idcardTypeId = ?", it).findFirst(IdCardTypeData::class.java, false) }
