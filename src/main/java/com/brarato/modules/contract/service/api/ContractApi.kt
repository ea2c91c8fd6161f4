/*
 * Retrofit endpoint declarations for contract work: approving, signing, resetting, renewing and
 * submitting flatmate contracts, loading edit data, previews, online-sign QR codes and notices,
 * rent prices, payment plans, contract lists, identity checks, channels and room resources.
 * Methods returning Call do nothing until the caller runs execute or enqueue, while methods
 * returning Observable send the request only when subscribed. Every path is relative and resolves
 * against the base URL of the Retrofit instance that builds this interface.
 */
package com.brarato.modules.contract.service.api

import com.brarato.modules.contract.new_contract.bean.AuthResponse
import com.brarato.modules.contract.new_contract.bean.ContractInfo
import com.brarato.modules.contract.new_contract.bean.ContractParam
import com.brarato.modules.contract.new_contract.bean.ContractResponse
import com.brarato.modules.contract.new_contract.bean.FishCnt
import com.brarato.modules.contract.new_contract.bean.HtmlResponse
import com.brarato.modules.contract.new_contract.bean.PreviewPaymentResponse
import com.brarato.modules.contract.new_contract.bean.PriceResponse
import com.brarato.modules.contract.new_contract.bean.Relation
import com.brarato.modules.contract.new_contract.bean.RoomItem
import com.brarato.modules.contract.service.entity.QrResponse
import com.brarato.modules.contract.service.entity.response.EditFmContractInfoResponse
import com.brarato.modules.contract.service.entity.response.HouseContractResponse
import com.brarato.modules.contract.service.entity.response.NewContractListResponse
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse
import com.brarato.modules.contract.service.entity.response.TenantInfoResponse
import com.brarato.service.entity.response.ChannelResponse
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.CompanyInfoResponse
import com.brarato.service.entity.response.ContractResource
import com.brarato.service.entity.response.EmptyResponse

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface ContractApi {

    /**
     * 审批合同
     * @param contractId 合同ID
     * **/
    @POST("contract/approval-contract-flatmate/{contractId}")
    fun modifyContract(
        @Path("contractId")
        contractId: Int, @Body body: ContractParam
    ): Call<ContractResponse>

    /**
     * 审批合租
     * **/
    @POST("contract/approval-flatmate/{flatmateId}")
    fun modifyFlatmate(
        @Path("flatmateId")
        flatmateId: Int, @Body params: Map<String, Any>
    ): Observable<EmptyResponse>

    /**
     * 签署合同
     * @param contractId 合同ID
     * **/
    @POST("contract/reserve-pre-contract/{contractId}")
    fun signContract(
        @Path("contractId")
        contractId: Int, @Body body: ContractParam
    ): Call<ContractResponse>

    /**
     * 重置合租合同
     * @param contractId 合租合同ID
     * **/
    @POST("contract/reset-contract-fm/{contractId}")
    fun resetFmContract(
        @Path("contractId")
        contractId: Int, @Body body: ContractParam
    ): Call<ContractResponse>

    /**
     * 预约
     * **/
    @POST("contract/reserve-contract")
    fun reserveContract(@Body body: ContractParam): Call<ContractResponse>

    /**
     * 续约合租合同
     * @param contractId 合租合同Id
     * **/
    @POST("contract/renew-contract-fm/{contractId}")
    fun renewFmContract(
        @Path("contractId")
        contractId: Int, @Body body: ContractParam
    ): Call<ContractResponse>

    /**
     * 提交合租合同
     * **/
    @POST("contract/add-contract-fm")
    fun newFmContract(@Body body: ContractParam): Call<ContractResponse>

    /**
     * 房间编辑合同
     * @param contractId 合同ID
     * **/
    @GET("contract/contract-flatmate/edit/{contractId}")
    fun getContractInfo(@Path("contractId") contractId: Int): Call<ContractParam>

    /**
     * Loads one flatmate's edit data by ID and delivers it as an Observable of TenantInfoResponse.
     */
    @GET("contract/flatmate/edit/{flatmateId}")
    fun getTenantInfo(@Path("flatmateId") flatmateId: Int): Observable<TenantInfoResponse>

    /**
     * Uses the same URL as getContractInfo but parses the body as EditFmContractInfoResponse and
     * returns an Observable, so a path change in one should be matched in the other.
     */
    @GET("contract/contract-flatmate/edit/{contractId}")
    fun getEditContractInfo(@Path("contractId") contractId: Int): Observable<EditFmContractInfoResponse>

    /**
     * Posts the same ContractParam body used by the submit and sign calls and gets back an
     * HtmlResponse for showing the contract before it is saved.
     */
    @POST("contract/pre-contract-template")
    fun previewContract(@Body body: ContractParam): Call<HtmlResponse>

    /**
     * 获取网签二维码
     * **/
    @GET("online-sign-qrcode")
    fun getQrCode(@Query("contractId") contractId: Int): Call<QrResponse>

    /**
     * Same request as getQrCode, exposed as an Observable for reactive callers.
     */
    @GET("online-sign-qrcode")
    fun getQrCode1(@Query("contractId") contractId: Int): Observable<QrResponse>

    /**
     * 发送网签通知
     * **/
    @POST("online-inv/{contractId}")
    fun sendNotice(@Path("contractId") contractId: Int): Call<ResponseBody>

    /**
     * 获取关系
     * **/
    @GET("commons/settings_list?typeList=contactrelationship")
    fun getRelations(): Call<Relation>

    /**
     * 获取租金价格列表
     * **/
    @GET("resources/{houseId}/{roomId}/rent-price-list")
    fun getRentPrice(@Path("houseId") houseId: Int, @Path("roomId") roomId: Int): Call<PriceResponse>

    /**
     * Unlike the submission calls, the payment preview posts a ContractInfo body rather than a
     * ContractParam.
     */
    @POST("contract/show-payment-list")
    fun getPaymentList(@Body body: ContractInfo): Observable<PreviewPaymentResponse>

    /**
     * 获取网签渠道数据
     * **/
    @GET("online-channel-sign-data")
    fun getFishOrderCount(): Call<FishCnt>

    /**
     * 获取租约中的租赁列表
     * **/
    @GET("contract/house-contract-list")
    fun getHouseContractList(@QueryMap map: Map<String, Any>): Observable<ArrayList<HouseContractResponse>>

    /**
     * 获取屏蔽日期
     * **/
    @GET("houses/{id}/shielddates")
    fun shieldDates(@Path("id") id: Int, @QueryMap params: Map<String, Any>): Call<CommonResponse<ShieldDatesResponse>>

    /**
     * 获取公司信息
     * **/
    @GET("users/curr-company")
    fun getCompanyInfo(): Call<CompanyInfoResponse>

    /**
     * Each map entry becomes a query parameter; Retrofit throws if an entry has a null value, so
     * callers must leave unused filters out instead of passing null.
     */
    @GET("fl-contract-list")
    fun getFlContractList(@QueryMap map: Map<String, Any>): Observable<CommonResponse<NewContractListResponse>>

    /**
     * Shares its query-map handling and response type with getFlContractList and differs only in
     * the path.
     */
    @GET("fm-contract-list")
    fun getFmContractList(@QueryMap map: Map<String, Any>): Observable<CommonResponse<NewContractListResponse>>

    /**
     * Both the name and the ID number are sent as query parameters, so they are encoded into the
     * request URL rather than a body.
     */
    @GET("certification")
    fun checkAuth(@Query("name") name: String, @Query("idNum") idNum: String): Call<AuthResponse>

    /**
     * Asks for the online-sign channels of one room, identified by its house ID and room ID.
     */
    @GET("online-sign-channel")
    fun getOnlineChannels(
        @Query("houseId") houseId: Int, @Query("roomId") roomId: Int
    ): Call<CommonResponse<ChannelResponse>>

    /**
     * Shares its endpoint with getLivingCost; the type defaults to 1 here, so a call of
     * getRoomItems(5, 7, 1) sends houseId=5, roomId=7, bizType=1 and type=1, and the body parses
     * as RoomItem.
     */
    @GET("house-asset-info-details/obtain-resource")
    fun getRoomItems(
        @Query("houseId") houseId: Int,
        @Query("roomId") roomId: Int,
        @Query("bizType") bizType: Int,
        @Query("type") type: Int = 1,
    ): Call<CommonResponse<RoomItem>>

    /**
     * Same endpoint as getRoomItems, but the type defaults to 2 and the body parses as
     * ContractResource, so changing either default makes the server return data the response type
     * does not match.
     */
    @GET("house-asset-info-details/obtain-resource")
    fun getLivingCost(
        @Query("houseId") houseId: Int,
        @Query("roomId") roomId: Int,
        @Query("bizType") bizType: Int,
        @Query("type") type: Int = 2,
    ): Call<CommonResponse<ContractResource>>
}
