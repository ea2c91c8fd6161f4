package com.brarato.ui.activity.login.model

import com.brarato.modules.usercenter.service.entity.response.CommitAptInfoResponse
import com.brarato.modules.usercenter.service.entity.response.TokenResponse
import com.brarato.service.entity.response.User
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Login endpoints as Retrofit Calls, for the plain (non-Rx) Retrofit of Net.
 */
@JvmSuppressWildcards
interface LoginApi {

    /**
     * 登录
     * @param type 1 密码登录, 2 短信验证码登录
     */
    @FormUrlEncoded
    @POST("sys/login")
    fun login(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("password") password: String,
        @Field("type") type: Int
    ): Call<User>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("sys/regist")
    fun register(@Field("mobile") mobile: String): Call<User>

    /**
     * 刷新token
     */
    @POST("sys/refresh_token")
    fun refreshToken(): Call<TokenResponse>

    /**
     * 提交入住审批信息
     */
    @PUT("users/{id}/applyfd")
    fun submitApproveInfo(@Path("id") id: Int, @Body map: Map<String, Any>): Call<CommitAptInfoResponse>
}
