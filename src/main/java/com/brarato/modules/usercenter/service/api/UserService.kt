/*
 * Declares Retrofit endpoints that update the current user or company, with the map as the PUT
 * body, and post feedback as a query parameter.
 */
package com.brarato.modules.usercenter.service.api

import com.brarato.service.entity.response.User
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Wildcards are suppressed so the Map<String, Any> bodies keep exact Java types for Retrofit.
 */
@JvmSuppressWildcards
interface UserService {
    /**
     * 修改用户信息
     */
    @PUT(value = "users/curr-user")
    fun reviseUserInfo(@Body map: Map<String, Any>): Observable<User>

    /**
     * 修改公司信息
     */
    @PUT(value = "users/curr-company")
    fun reviseCompanyInfo(@Body map: Map<String, Any>):Observable<Any>


    /**
     * 意见反馈
     */
    @POST("users/{userId}/add_feed_back")
    fun feedBack(@Path("userId")userId:String,@Query("remark")content:String):Observable<User>
}
