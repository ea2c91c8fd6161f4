/*
 * Declares the Retrofit endpoints for flatmate-potential records, which use Long ids. The
 * endpoints create, edit, fetch one, move a public record to private and list records by filter,
 * and they post and list follow-up actions. Each method returns an RxJava Observable, and the
 * request runs only when the Observable is subscribed.
 */
package com.brarato.modules.customer.service.api

import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.CreateCustomerResponse
import com.brarato.service.entity.response.CustomerInfo
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.FollowUpInfoResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface CustomerApi {
    /**
     * 添加客源
     */
    @POST("flatmate-potentials")
    fun create(@Body params: Map<String, Any?>): Observable<CreateCustomerResponse>

    /**
     * 编辑客源
     */
    @PUT("flatmate-potentials/{id}")
    fun edit(@Path("id") id: Long, @Body map: Map<String, Any?>): Observable<CreateCustomerResponse>

    /**
     *  加载目标客源信息
     */
    @GET("flatmate-potentials/{id}")
    fun info(@Path("id") id: Long): Observable<CustomerInfo>

    /**
     *  新增跟进记录
     */
    @POST("fm-potential-actions")
    fun action(@Body params: Map<String, Any>): Observable<EmptyResponse>

    /**
     * 获取跟进记录列表
     */
    @GET("fm-potential-actions/{id}")
    fun followList(@Path("id") id: Long): Observable<List<FollowUpInfoResponse>>

    /**
     * 公客转私客
     */
    @PUT("flatmate-potentials/transfer/{id}")
    fun publicToPrivate(@Path("id") id: Long): Observable<EmptyResponse>

    /**
     * 获取条件帅选的客源列表
     */
    @GET("flatmate-potentials")
    fun getCustomerContentData(@QueryMap map: Map<String, Any?>): Observable<CommonResponse<CustomerInfo>>
}
