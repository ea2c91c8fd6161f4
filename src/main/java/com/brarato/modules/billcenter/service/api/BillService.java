/*
 * Retrofit interface for billing and contract settlement endpoints. Each method maps to an HTTP
 * path and returns an RxJava Observable. Path parameters fill the URL, Query parameters are
 * appended, and Body maps are serialized as the request body. Action calls mostly return
 * EmptyResponse. addBills returns the raw ResponseBody, and revoke, void and message sending
 * return Object, so their bodies are not mapped to a model type.
 */
package com.brarato.modules.billcenter.service.api;

import com.brarato.modules.billcenter.service.entity.response.BillCycleResponse;
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse;
import com.brarato.modules.billcenter.service.entity.response.PaymentPaysResponse;
import com.brarato.modules.billcenter.service.entity.response.PaymentRefundResponse;
import com.brarato.modules.contract.service.entity.response.KVResponse;
import com.brarato.service.entity.response.CommonResponse;
import com.brarato.service.entity.response.EmptyResponse;
import com.brarato.service.entity.response.RentResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation; no request is sent until a returned Observable is
 * subscribed.
 */
public interface BillService {

    /**
     * The contract id fills the path and the end date goes out as the rentEnd query parameter; the
     * date string is sent exactly as given.
     */
    @GET("contracts/checkout-detail/{id}")
    Observable<RentResponse> getCheckoutDetail(@Path("id") int contractId,
                                               @Query("rentEnd") String rentEndDate);

    /**
     * Same parameters as getCheckoutDetail, but against the unrent-detail endpoint.
     */
    @GET("contracts/unrent-detail/{id}")
    Observable<RentResponse> getUnrentDetail(@Path("id") int contractId,
                                             @Query("rentEnd") String rentEndDate);

    /**
     * @description 已废弃
     */
    @Deprecated
    @GET("contracts/{id}/reckon")
    Observable<RentResponse> getNoticeRentInfo(@Path("id") long contractId,
                                               @Query("rentEnd") String expectQuitDate);

    /**
     * 添加账单,支持批量添加
     */
    @POST("payments-add-bills")
    Observable<ResponseBody> addBills(@Body Map<String, Object> queries);

    /**
     * 获取收租账单出账周期
     *
     * @param contractId
     * @return
     */
    @GET("billing-cycle")
    Observable<CommonResponse<BillCycleResponse>> getBillCycle(@Query("contractId") Integer contractId);

    /**
     * 支付退款
     */
    @POST("pay-refund")
    Observable<EmptyResponse> paymentRefundReceived(@Body Map<String, Object> queries);

    /**
     * 支付退订金
     */
    @POST("pay-refund-deposit")
    Observable<EmptyResponse> paymentRefundDepositReceived(@Body Map<String, Object> queries);

    /**
     * 账单支付、收款接口
     */
    @POST("payments/batch-charge")
    Observable<EmptyResponse> paymentReceived(@Body Map<String, Object> queries);

    /**
     * 退订
     */
    @POST("contracts/unrent")
    Observable<EmptyResponse> unrent(@Body Map<String, Object> queries);

    /**
     * 退租
     */
    @POST("contracts/checkout")
    Observable<EmptyResponse> checkout(@Body Map<String, Object> queries);

    /**
     * 退款
     */
    @POST("contracts/refund")
    Observable<EmptyResponse> refund(@Body Map<String, Object> queries);

    /**
     * 退租退订
     */
    @POST("contracts/checkout-unrent")
    Observable<EmptyResponse> checkoutunrent(@Body Map<String, Object> queries);

    /**
     * 收款码图片
     */
    @GET("commons/company-qa-code/{companyId}")
    Observable<KVResponse> getPayBarCodeImg(@Path("companyId") int companyId);

    /**
     * 账单撤销
     *
     * @param paymentId
     * @return
     */
    @POST("payments/revoke-payment/{paymentId}")
    Observable<Object> revokeBill(@Path("paymentId") int paymentId);

    /**
     * 账单作废
     *
     * @param paymentId
     * @return
     */
    @POST("payments/repeal-payment/{paymentId}")
    Observable<Object> voidBill(@Path("paymentId") int paymentId);

    /*
     * @params
     *   paymentId 账单payment Id
     *
     * @description 获取账单信息
     */
    @GET("payment-info/{paymentId}")
    Observable<PaymentInfoResponse> getPaymentInfo(@Path("paymentId") long paymentId);

    /*
     * @params
     *   paymentId 账单payment Id
     *
     * @description 获取账单支付列表
     */
    @GET("payment-pays")
    Observable<PaymentPaysResponse> getPaymentPays(@Query("paymentId") long paymentId);

    /*
     * @params
     *   contractId 合同Id
     *
     * @description 获取退款信息
     */
    @GET("contracts/{contractId}/refund")
    Observable<PaymentRefundResponse> getPaymentRefund(@Path("contractId") long contractId);


    /**
     * 退订金
     *
     * @param contractId
     * @return
     */
    @GET("contracts/{contractId}/refund-deposit")
    Observable<PaymentRefundResponse> getPaymentRefundDeposit(@Path("contractId") long contractId);

    /**
     * Like the other contract actions, sends a free-form map as the body; key names and value
     * types are not checked on this side.
     */
    @POST("contracts/stop-rent")
    Observable<EmptyResponse> stopRent(@Body Map<String, Object> queries);

    /**
     * 修改账单截止日期
     *
     * @param billId
     * @param queries
     * @return
     */
    @PUT("payments/{id}/change-deadline")
    Observable<EmptyResponse> changeDeadline(@Path("id") int billId, @Body Map<String, Object> queries);

    /**
     * 催收发送通知
     */
    @POST("users/send-msgs")
    Observable<Object> sendMessageForRecent(@Body Map<String, Object> queries);
}
