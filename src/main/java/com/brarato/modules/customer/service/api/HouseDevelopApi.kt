/*
 * Declares the Retrofit endpoints for house-potential records, which use Int ids. The list and
 * detail reads use the plural "house-potentials" path and its plural actions path. Transfer,
 * action, edit and create use the singular "house-potential" paths. The detail presenter calls
 * action both for ordinary follow-ups and for giving up a private record, so the request body
 * decides which one it is.
 */
package com.brarato.modules.customer.service.api

import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.FollowUpInfoResponse
import com.brarato.service.entity.response.HouseDevelopInfo

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface HouseDevelopApi {

    /**
     * 获取房源拓展列表
     */
    @GET("house-potentials")
    fun getHouseDevelops(@QueryMap map: Map<String, Any?>): Observable<CommonResponse<HouseDevelopInfo>>

    /**
     * 获取房源拓展详情
     */
    @GET("house-potentials/{id}")
    fun getHouseDevelopInfo(@Path("id") id: Int): Observable<HouseDevelopInfo>

    /**
     * 获取房源拓展的跟进记录
     */
    @GET("house-potential-actions/{id}")
    fun getHouseDevelopFollows(@Path("id") id: Int): Observable<List<FollowUpInfoResponse>>

    /**
     * 公转私：转私有房源
     */
    @PUT("house-potential/transfer/{id}")
    fun publicToPrivate(@Path("id") id: Int): Observable<EmptyResponse>

    /**
     * 新增跟进记录
     */
    @POST("house-potential-action")
    fun action(@Body params: Map<String, Any?>): Observable<EmptyResponse>

    /**
     * 编辑房源拓展
     */
    @PUT("house-potential/{id}")
    fun edit(@Path("id") id: Int, @Body map: Map<String, Any?>): Observable<EmptyResponse>

    /**
     * 添加房源拓展
     */
    @POST("house-potential")
    fun create(@Body map: Map<String, Any?>): Observable<EmptyResponse>
}
