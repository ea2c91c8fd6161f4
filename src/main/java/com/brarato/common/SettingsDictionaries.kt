/*
 * TYPES names the server lists to request, and TABLES names the local tables that ensure checks; a
 * fetch runs when any checked table has no rows. save turns each list in the response into LitePal
 * rows and replaces a table's contents only when the incoming list is non-empty, so an empty list
 * leaves the existing rows in place. Cities are written with their nested areas and roads, whose
 * tables are cleared before the cities are saved.
 */
package com.brarato.common

import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.ext.execute
import com.brarato.service.api.SettingsService
import com.brarato.service.entity.litepal.BankData
import com.brarato.service.entity.litepal.ChannelData
import com.brarato.service.entity.litepal.CountryData
import com.brarato.service.entity.litepal.CityAreaData
import com.brarato.service.entity.litepal.CityAreaRoadData
import com.brarato.service.entity.litepal.CityData
import com.brarato.service.entity.litepal.FlatmateTypeData
import com.brarato.service.entity.litepal.HouseModelData
import com.brarato.service.entity.litepal.HouseStateData
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.entity.litepal.LivingCostTypeData
import com.brarato.service.entity.litepal.OrientationData
import com.brarato.service.entity.response.SettingsListResponse
import com.trello.rxlifecycle3.LifecycleProvider
import io.reactivex.functions.Consumer
import org.litepal.LitePal

/**
 * The dictionaries the customer, house-lead and house forms read from LitePal (channels, tenant types,
 * house models and states, orientations, cities with their areas and roads) and the bookkeeping, contract
 * and profile forms (banks, countries, identity document and living-cost types). They come from the
 * server's settings list and are kept on the device: UserManager.refreshRequests reloads them after each
 * login, and [ensure] fetches them when one is missing.
 */
object SettingsDictionaries {

    @JvmField
    val TYPES = listOf("citylist", "channellist", "flatmatetypelist", "housemodellist", "housestatelist", "orientationlist",
            "banklist", "countrylist", "idcardtypelist", "livingcosttypelist")

    /**
     * The tables ensure checks. The area and road tables are not in it, so a city table with rows
     * counts as present even when those tables are empty.
     */
    private val TABLES = listOf(CityData::class.java, ChannelData::class.java, FlatmateTypeData::class.java,
            HouseModelData::class.java, HouseStateData::class.java, OrientationData::class.java, BankData::class.java, CountryData::class.java,
            IdCardTypeData::class.java, LivingCostTypeData::class.java)

    /** Runs [then] once every dictionary is on the device, fetching and keeping them first when one is empty. */
    fun ensure(provider: LifecycleProvider<*>, then: () -> Unit) {
        // findAll loads every row of each table just to test for emptiness, and a single empty
        // table triggers a fetch of all lists.
        if (TABLES.none { LitePal.findAll(it).isEmpty() }) {
            // Runs at once when nothing is missing; otherwise it runs only from the response
            // callback, after save.
            then()
            return
        }
        BaseHttpMethod.getInstance().create(SettingsService::class.java).getSettingsList(TYPES)
                .execute(provider, CommonSubscribe.newInstanceWithOutProgress(Consumer<SettingsListResponse> {
                    save(it)
                    then()
                }))
    }

    @JvmStatic
    fun save(r: SettingsListResponse) {
        // Null names are stored as empty strings, and each server id goes into that table's own id
        // column.
        replace(r.channellist.map { ChannelData().apply { channelId = it.id; name = it.name ?: "" } })
        replace(r.flatmatetypelist.map { FlatmateTypeData().apply { id = it.id; name = it.name ?: "" } })
        replace(r.housemodellist.map { HouseModelData().apply { houseModelId = it.id; name = it.name ?: "" } })
        replace(r.housestatelist.map { HouseStateData().apply { houseStateId = it.id; name = it.name ?: "" } })
        replace(r.orientationlist.map { OrientationData().apply { orientationId = it.id; name = it.name ?: "" } })
        replace(r.banklist.map { BankData().apply { bankId = it.id; name = it.name ?: "" } })
        replace(r.countrylist.map { CountryData().apply { countryId = it.id; countryName = it.name ?: "" } })
        // These two tables hold their ids as text, so numeric ids are converted; an id of 3
        // becomes "3".
        replace(r.idcardtypelist.map { IdCardTypeData().apply { idcardTypeId = it.id.toString(); name = it.name ?: "" } })
        replace(r.livingcosttypelist.map { LivingCostTypeData().apply { livingCostTypeId = it.id.toString(); name = it.name ?: "" } })
        // An empty city list returns early and keeps the existing cities, areas and roads; it is
        // checked last, so the other lists are saved either way.
        if (r.citylist.isEmpty()) return
        // Areas and roads are cleared outright because replace clears only the city table it is
        // given.
        LitePal.deleteAll(CityAreaRoadData::class.java)
        LitePal.deleteAll(CityAreaData::class.java)
        replace(r.citylist.map { city ->
            CityData().apply {
                cityId = city.id; name = city.name ?: ""; chName = city.chName ?: ""; enName = city.enName ?: ""
                // Null area or road lists are treated as empty.
                cityAreaDataList = city.areaList.orEmpty().map { area ->
                    CityAreaData().apply {
                        areaId = area.id; name = area.name ?: ""
                        cityAreaRoadDataList = area.roadList.orEmpty().map { CityAreaRoadData().apply { roadId = it.id; name = it.name ?: "" } }
                    }
                }
            }
        })
    }

    private fun <T : org.litepal.crud.LitePalSupport> replace(rows: List<T>) {
        // An empty list never clears the table, so the existing rows survive an empty list in the
        // response.
        if (rows.isEmpty()) return
        // The table comes from the first row's runtime class, so all rows must be of that class;
        // old rows are deleted before the new ones are saved.
        LitePal.deleteAll(rows[0].javaClass)
        LitePal.saveAll(rows)
    }
}
