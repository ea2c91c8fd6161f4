package com.brarato.modules.device.service.api

import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.MeterRecorderInfoResponse
import com.brarato.service.entity.response.MeterRecorderResponse
import com.brarato.service.entity.response.MeterTypeResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 抄表: the meters with their last readings, saving new readings, and the meter types in use.
 */
@JvmSuppressWildcards
interface MeterRecorderService {

    /**
     * 抄表列表, with type, existCurrentMonth, estate and paging parameters
     */
    @GET("meter-recorders")
    fun meterRecorderInfo(@QueryMap map: Map<String, Any>): Observable<CommonResponse<MeterRecorderInfoResponse>>

    /**
     * 保存读数, body {req: [...]}
     */
    @POST("meter-recorders")
    fun meterRecorder(@Body map: Map<String, Any>): Observable<MeterRecorderResponse>

    /**
     * 公司已添加的仪表类型
     */
    @GET("meter-recorders/meter-types")
    fun getMeterType(): Observable<CommonResponse<MeterTypeResponse>>
}
