package com.brarato.ui.activity.login

import com.brarato.modules.usercenter.service.entity.response.MessageCodeCheckResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Picture captcha and SMS/voice code endpoints. The type of a code tells the server what it is
 * for: 1 login, 2 find password, 3 voice.
 */
interface CheckCodeApi {

    /**
     * 图片验证码 (PNG)
     */
    @GET("sys/captcha")
    fun getPicCode(@Query("mobile") mobile: String): Call<ResponseBody>

    /**
     * 校验图片验证码后发送短信验证码
     */
    @FormUrlEncoded
    @POST("sys/sms_code")
    fun sendMessageCode(
        @Field("mobile") mobile: String,
        @Field("captcha") captcha: String,
        @Field("type") type: Int
    ): Call<ResponseBody>

    /**
     * 校验短信验证码
     */
    @FormUrlEncoded
    @POST("sys/check_sms_code")
    fun checkMessageCode(@Field("mobile") mobile: String, @Field("code") code: String): Call<MessageCodeCheckResponse>

    /**
     * 语音验证码
     */
    @FormUrlEncoded
    @POST("sys/voice_code")
    fun sendVoiceCode(@Field("mobile") mobile: String, @Field("type") type: Int): Call<ResponseBody>
}
