/*
 * Retrofit interface for the promotion endpoint. Its one GET returns the current activity as an
 * ActivityDetailResponse.
 */
package com.brarato.modules.promotion.data.api

import com.brarato.modules.promotion.data.response.ActivityDetailResponse
import io.reactivex.Observable
import retrofit2.http.GET

interface PromotionApi {

    /**
     * 当前推广活动
     */
    @GET("promotion/activity-detail")
    fun getPromotionDetail(): Observable<ActivityDetailResponse>
}
