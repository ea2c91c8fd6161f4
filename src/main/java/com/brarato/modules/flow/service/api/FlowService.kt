package com.brarato.modules.flow.service.api

import com.brarato.modules.flow.service.entity.response.BillLogsResponse
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.FlowBillAccountResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * 流水: the transaction lines, their totals per month, and the lines of one bill.
 */
@JvmSuppressWildcards
interface FlowService {

    /**
     * 流水列表, with fromDate, toDate, filter and paging parameters
     */
    @GET("bill-logs")
    fun getBillLogs(@QueryMap map: Map<String, Any>): Observable<CommonResponse<BillLogsResponse>>

    /**
     * 收支汇总, with the same parameters as the list
     */
    @GET("bill-logs/account")
    fun getBillAccount(@QueryMap map: Map<String, Any>): Observable<FlowBillAccountResponse>

    /**
     * 账单明细, billId
     */
    @GET("bill-logs/details")
    fun getBillLogsDetailList(@QueryMap map: Map<String, Any?>): Observable<CommonResponse<BillLogsResponse>>
}
