package com.brarato.modules.wallet.service.api;

import com.brarato.modules.wallet.service.enity.response.BankInfoResponse;
import com.brarato.modules.wallet.service.enity.response.TradeResponse;
import com.brarato.modules.wallet.service.enity.response.WalletAccountResponse;
import com.brarato.modules.wallet.service.enity.response.WalletProceedsInfo;
import com.brarato.modules.wallet.service.enity.response.WithdrawCashResponse;
import com.brarato.service.entity.response.CommonResponse;
import com.brarato.service.entity.response.DepartLevel;
import com.brarato.service.entity.response.EmptyResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The company wallet: account state, proceeds, trade records, bound bank cards and withdrawals.
 */
public interface WalletService {

    /**
     * 钱包开户状态
     */
    @GET("wallet/account-state")
    Observable<WalletAccountResponse> getAccountState();

    /**
     * 收款金额汇总
     */
    @GET("wallet/proceeds-info")
    Observable<WalletProceedsInfo> getProceedsInfo();

    /**
     * 交易记录, with startDate, endDate, filter and paging parameters
     */
    @GET("wallet/trade-records")
    Observable<CommonResponse<TradeResponse>> getTradeRecorder(@QueryMap Map<String, Object> params);

    /**
     * 部门层级 (showEmployee, leafEmployee, selfLimit)
     */
    @GET("departs/depart-level")
    Observable<List<List<DepartLevel>>> getDepartLevel(@QueryMap Map<String, Object> params);

    /**
     * 已绑定的银行卡
     */
    @GET("wallet/banks")
    Observable<List<BankInfoResponse>> getBanks();

    /**
     * 提现, body {applicationVol, bindBankId, transpw}
     */
    @POST("wallet/withdraw")
    Observable<WithdrawCashResponse> withdrawCash(@Body Map<String, Object> params);

    /**
     * Sets the wallet's pay password (transpw: its MD5).
     */
    @POST("wallet/pay-code")
    Observable<EmptyResponse> setPayCode(@Body Map<String, Object> params);
}
