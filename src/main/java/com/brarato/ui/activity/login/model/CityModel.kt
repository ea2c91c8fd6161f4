/*
 * Supplies the city list as SetUpCityBean objects. It prefers the CityData rows stored with
 * LitePal and falls back to the server's settings list. getCityList picks the source and hands the
 * result to the caller's listener. The two private converters copy the same four fields from each
 * source type.
 */
package com.brarato.ui.activity.login.model

import android.content.Context

import com.trello.rxlifecycle3.LifecycleProvider
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.EmptyUtils
import com.brarato.ext.execute
import com.brarato.service.api.SettingsService
import com.brarato.service.entity.bean.SetUpCityBean
import com.brarato.service.entity.litepal.CityData
import com.brarato.service.entity.response.SettingsListResponse

import org.litepal.LitePal

class CityModel(private val context: Context, private val provider: LifecycleProvider<*>) {

    /**
     * With stored rows the listener runs at once, before this returns; otherwise it runs later
     * from the request's success callback. Rows fetched from the server are not written to LitePal
     * here, so a later call with an empty table requests again.
     */
    fun getCityList(listener: (List<SetUpCityBean>) -> Unit) {
        val cityList = mutableListOf<SetUpCityBean>()
        val localCities = LitePal.findAll(CityData::class.java)
        if (EmptyUtils.isNotEmpty(localCities)) {
            convertToCityData(localCities, cityList)
            listener(cityList)
            return
        }

        val observable = BaseHttpMethod.getInstance()
            .create(SettingsService::class.java)
            .getSettingsList(listOf("citylist"))
        execute(observable, provider, CommonSubscribe.newInstance<SettingsListResponse> {
            convertCitylistBean(it.citylist, cityList)
            listener(cityList)
        })
    }

    private fun convertToCityData(src: List<CityData>, target: MutableList<SetUpCityBean>) {
        src.forEach {
            val city = SetUpCityBean().apply {
                cityId = it.cityId
                name = it.name
                chName = it.chName
                enName = it.enName
            }
            target.add(city)
        }
    }

    /**
     * The server bean carries the city's id in id while the stored row uses cityId; both end up in
     * the bean's cityId.
     */
    private fun convertCitylistBean(src: List<SettingsListResponse.CitylistBean>, target: MutableList<SetUpCityBean>) {
        src.forEach {
            val city = SetUpCityBean().apply {
                cityId = it.id
                name = it.name
                chName = it.chName
                enName = it.enName
            }
            target.add(city)
        }
    }
}
