package com.brarato.modules.approval.service.api

import com.brarato.modules.approval.service.entity.response.ApprovalInfoResponse
import com.brarato.modules.approval.service.entity.response.ContractApprovalResponse
import com.brarato.service.entity.response.CommonResponse
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * 合同审批（待审批，待审核，退客审批，预合同待审核）
 */
@JvmSuppressWildcards
interface ContractApprovalApi {

    /**
     * 待审批/待审核/退客审批/预合同列表
     */
    @GET("contract-reviews")
    fun getContractApprovalList(@QueryMap map: Map<String, Any>):
            Observable<CommonResponse<ContractApprovalResponse>>

    /**
     * 审批/审核人员操作[batch-action]（同意通过/通过/拒绝）
     */
    @PUT("contract-reviews/batch-action")
    fun approvalAction(@Body map: Map<String, Any>): Observable<ResponseBody>

    /**
     * 待审核，待审批状态
     */
    @GET("contracts/review-online/{contractId}")
    fun reviewOnline(@Path("contractId") id: Int): Observable<ApprovalInfoResponse>

    /**
     * 退客审批状态
     */
    @GET("precondition-approval/{id}")
    fun approvalInfo(@Path("id") id: Int): Observable<ApprovalInfoResponse>

    /**
     * 预合同待审批状态
     */
    @GET("contracts/precontract-detail/{onlineContractId}")
    fun precontractDetail(@Path("onlineContractId") onlineContractId: Int): Observable<ApprovalInfoResponse>

    /**
     * 预合同待提交状态
     */
    @PUT("online-apply/{contractId}")
    fun onlineApply(@Path("contractId") contractId: Int, @Body map: Map<String, Any>): Observable<ResponseBody>

    /**
     * 预合同待签署提交状态
     */
    @DELETE("online-pre/{recordId}")
    fun cancelOnlineSign(@Path("recordId") recordId: Int): Observable<ResponseBody>

    /**
     *预合同待签署状态
     */
    @POST("online-send-again/{recordId}")
    fun sendAgain(@Path("recordId") recordId: Int): Observable<ResponseBody>


}
