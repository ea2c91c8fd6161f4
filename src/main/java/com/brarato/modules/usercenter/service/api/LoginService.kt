/*
 * Declares the Retrofit endpoints for login, registration, password reset, logout, token refresh,
 * permission codes, employee lookup and submitting check-in approval info, each returning an
 * RxJava Observable of the parsed response. Callers get an implementation from a Retrofit instance
 * and subscribe to it. Login, register and password reset send their maps as form-encoded fields,
 * while submitApproveInfo sends its map as the JSON body and puts the id into the path.
 */
package com.brarato.modules.usercenter.service.api

import com.brarato.modules.usercenter.service.entity.response.CommitAptInfoResponse
import com.brarato.modules.usercenter.service.entity.response.TokenResponse
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.Employee
import com.brarato.service.entity.response.PermissionResponse
import com.brarato.service.entity.response.User
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

@JvmSuppressWildcards
interface LoginService {

    /**
     * 登录
     * @param param 登录参数
     */
    @FormUrlEncoded
    @POST("sys/login")
    fun login(@FieldMap param: Map<String, Any>): Observable<User>


    /**
     * 注册
     * @param map 注册参数
     */
    @FormUrlEncoded
    @POST("sys/regist")
    fun register(@FieldMap map: Map<String, Any>): Observable<User>

    /**
     * 修改密码
     * @param map 修改密码参数
     */
    @FormUrlEncoded
    @POST("sys/reset_password")
    fun modifyPsw(@FieldMap map: Map<String, Any>): Observable<User>

    /**
     * 退出登录
     */
    @POST("sys/logout")
    fun logout(): Observable<ResponseBody>


    /**
     * 刷新token
     */
    @POST("sys/refresh_token")
    fun refreshToken(): Observable<TokenResponse>


    /**
     * 获取权限码
     */
    @GET("users/pmsion-info")
    fun permissionCode(): Observable<PermissionResponse>


    /**
     * 自动填充员工信息
     */
    @GET("users/0/auto_employee")
    fun autoEmployee(@Query("searchKey") searchKey: String): Observable<CommonResponse<Employee>>


    /**
     * 提交入住审批信息
     */
    @PUT("users/{id}/applyfd")
    fun submitApproveInfo(@Path("id") id: Long, @Body map: Map<String, Any>): Observable<CommitAptInfoResponse>

}
