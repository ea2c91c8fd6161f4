package com.brarato.modules.device.service.api

import com.brarato.service.entity.response.CleanMappingResponse
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.service.entity.response.RepairMappingResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Work orders (工单). type is the order kind's path name: repairs, cleans or view-orders.
 */
@JvmSuppressWildcards
interface WorkOrderService {

    /**
     * 工单列表, status 1 未完成 / 2 已完成, with paging parameters
     */
    @GET("{type}")
    fun getWorkOrders(@Path("type") type: String, @QueryMap map: Map<String, Any>): Observable<CommonResponse<ManagerInfoResponse>>

    /**
     * 新建工单
     */
    @POST("{type}")
    fun addWorkOrder(@Path("type") type: String, @Body params: Map<String, Any>): Observable<EmptyResponse>

    /**
     * 维修区域/项目 (tree)
     */
    @GET("repairs/mapping")
    fun getRepairMapping(): Observable<MutableList<RepairMappingResponse>>

    /**
     * 保洁类型
     */
    @GET("cleans/mapping")
    fun getCleanMapping(): Observable<List<CleanMappingResponse>>
}
