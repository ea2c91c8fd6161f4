/*
 * Declares the contract endpoints as a Retrofit interface. Each method returns an RxJava
 * Observable that runs its HTTP request when subscribed and emits the parsed response once.
 * Relative paths resolve against the Retrofit instance's base URL, and @Path puts the int id into
 * the URL segment. Map arguments are sent in three ways: form-encoded POSTs send @FieldMap entries
 * as form fields, GETs add @QueryMap entries to the query string, and @Body maps go through the
 * configured converter. The two billList overloads call the same "payments" path, and one of them
 * also sends a status filter.
 */
package com.brarato.modules.contract.service.api;

import com.brarato.modules.billcenter.service.entity.response.Bill;
import com.brarato.modules.contract.service.entity.response.BookResponse;
import com.brarato.modules.contract.service.entity.response.ContractDetailResponse;
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse;
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse;
import com.brarato.modules.contract.service.entity.response.ContractResponse;
import com.brarato.modules.contract.service.entity.response.HistoryContractResponse;
import com.brarato.modules.contract.service.entity.response.IntegratedContractResponse;
import com.brarato.modules.contract.service.entity.response.KVResponse;
import com.brarato.modules.contract.service.entity.response.PDFResponse;
import com.brarato.modules.contract.service.entity.response.PaymentGroupResponse;
import com.brarato.modules.contract.service.entity.response.RefundResponse;
import com.brarato.modules.contract.service.entity.response.RenewalContractResponse;
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse;
import com.brarato.service.entity.response.ChannelResponse;
import com.brarato.service.entity.response.CommonResponse;
import com.brarato.service.entity.response.EmptyResponse;
import com.brarato.service.entity.response.Image;
import com.brarato.service.entity.response.PreviewBillResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 *Describe: 合同相关操作
 *
 */
public interface ContractService {

    /**
     * 创建合同
     *
     * @param params 参数
     */

    @FormUrlEncoded
    @POST("contracts/quick_save")
    Observable<BookResponse> book(@FieldMap Map<String, Object> params);


    /**
     * 合同详情
     *
     * @param contract_id 合同ID
     */
    @GET("contracts/{id}")
    Observable<ContractInfoResponse> contractInfo(@Path("id") int contract_id);


    /**
     * 合同管辖、维护人
     */
    @GET("contracts/{id}/person")
    Observable<ContractPersonResponse> contractPerson(@Path("id") int contract_id);


    /**
     * 修改合同管辖、维护人
     *
     * @param changeParams 参数
     */
    @PUT("contract-person/{contractId}")
    Observable<EmptyResponse> reviseContractPersonInfo(@Path("contractId") int contractId, @Body Map<String, Object> changeParams);


    /**
     * 房屋合同列表
     */
    @GET("contracts/{contractId}/contracts")
    Observable<CommonResponse<ContractResponse>> contracts(@Path("contractId") int contract_id);

    /**
     * 商户合同、预定、意向、排斥
     *
     * @param contract_status 查询参数
     */
    @GET("contracts")
    Observable<CommonResponse<ContractInfoResponse>> getContracts(@QueryMap Map<String, Object> contract_status);


    /**
     * 房屋某段时间合同
     */
    @GET("houses/{id}/shielddates")
    Observable<CommonResponse<ShieldDatesResponse>> shieldDates(@Path("id") int room_id, @QueryMap Map<String, Object> params);


    /**
     * 退押金
     *
     * @param contractId 合同id
     */
    @GET("contracts/{id}/refund-deposit")
    Observable<RefundResponse> refund(@Path("id") int contractId);


    /**
     * 合同续租
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("contracts/{id}/renew")
    Observable<RenewalContractResponse> renewal(@Path("id") int contract_id, @FieldMap Map<String, Object> params);


    /**
     * 合同收款信息
     */
    @GET("payments")
    Observable<CommonResponse<Bill>> billList(@Query("contractId") int contract_id, @Query("offset") int offset, @Query("limit") int limit, @Query("status") int status);

    /**
     * 合同收款信息
     */
    @GET("payments")
    Observable<CommonResponse<Bill>> billList(@Query("contractId") int contract_id, @Query("offset") int offset, @Query("limit") int limit);


    /**
     * 删除合同
     *
     * @param contract_id 合同ID
     */
    @DELETE("contracts/{id}")
    Observable<EmptyResponse> deleteContract(@Path("id") int contract_id);

    /**
     * 意向预定再次进入
     *
     * @param parms 参数
     */
    @FormUrlEncoded
    @POST("online-pre")
    Observable<BookResponse> onlinePre(@FieldMap Map<String, Object> parms);

    /**
     * 我的预定再次进入
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("online-reserve")
    Observable<BookResponse> onlineReserve(@FieldMap Map<String, Object> params);

    /**
     * Each entry in params becomes a query parameter in the map's iteration order, and each value
     * is turned into a string. Retrofit rejects a null key or a null value in a query map with
     * IllegalArgumentException. The result comes wrapped in CommonResponse, like the other list
     * queries here.
     */
    @GET("online-sign-channel")
    Observable<CommonResponse<ChannelResponse>> getOnlineChannels(@QueryMap Map<String, Object> params);


    /**
     * Unlike the CommonResponse list calls, this one expects a bare JSON array at the top level,
     * so the converter has to parse a list directly. The path is used exactly as written.
     */
    @GET("house-contracs-datas")
    Observable<List<HistoryContractResponse>> historyContracts(@QueryMap Map<String, Object> params);

    /**
     * Takes the same kind of query map and returns the same element type as historyContracts, but
     * calls a different path, so callers pick the endpoint by calling one method or the other.
     */
    @GET("house-contract-status-data")
    Observable<List<HistoryContractResponse>> historyContracts2(@QueryMap Map<String, Object> params);

    /**
     * 多维度合同
     */
    @GET("integrated-contracts/{id}")
    Observable<IntegratedContractResponse> integratedContract(@Path("id") int contract_id);


    /**
     * 批量预览合同
     */
    @FormUrlEncoded
    @POST("contracts/preview-online-apply")
    Observable<KVResponse> previewContract(@FieldMap Map<String, Object> params);

    /**
     * 批量预览账单
     *
     * @return PreviewBillResponse
     */
    @FormUrlEncoded
    @POST("contracts/show-payment-list")
    Observable<PreviewBillResponse> previewBill(@FieldMap Map<String, Object> params);

    /**
     * 设置账单
     */
    @FormUrlEncoded
    @POST("contracts/show-payment-group")
    Observable<List<PaymentGroupResponse>> paymentGroup(@FieldMap Map<String, Object> params);

    /**
     * 合同详情
     */
    @GET("contract/{contractId}")
    Observable<ContractDetailResponse> getContractDetail(@Path("contractId") int contractId);


    /**
     * 升级合同
     */
    @POST("contracts/{id}/bolt")
    Observable<EmptyResponse> bolt(@Path("id") int contractId, @Body Map<String, Object> param);

    /**
     * 获取图片创建关系
     */
    @GET("contract_images")
    Observable<CommonResponse<Image>> contractImages(@QueryMap Map<String, Object> param);

    /**
     * The int id replaces the {contractId} segment, and the response body is parsed into
     * PDFResponse. Being an int, the id needs no escaping.
     */
    @GET("contracts/{contractId}/pdf-url")
    Observable<PDFResponse> getContractPDF(@Path("contractId") int contractId);


    /**
     * 公寓合同编辑上传
     */
    @POST("contract/approval-contract-flatmate/{contractId}")
    Observable<EmptyResponse> editFmContract(@Path("contractId") int contractId, @Body Map<String, Object> changeParams);


}
