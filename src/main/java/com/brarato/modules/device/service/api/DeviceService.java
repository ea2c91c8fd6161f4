/*
 * Declares the Retrofit endpoints used by the device screens. Each method returns an RxJava
 * Observable whose request is sent only when it is subscribed. List calls take caller-built query
 * maps. Detail, switch and recharge calls address one device by its path id, and grant calls
 * address both the lock and the grant. The four list calls share DeviceListResponse, the three
 * meter detail calls share MeterConvergeInfoResponse, and the three recharge calls share
 * RechargeResponse, so callers pick the endpoint by device kind and read one response shape.
 */
package com.brarato.modules.device.service.api;

import com.brarato.modules.device.service.entity.response.DeviceListResponse;
import com.brarato.modules.device.service.entity.response.DeviceLockAuthResponse;
import com.brarato.modules.device.service.entity.response.DeviceTypeCountResponse;
import com.brarato.modules.device.service.entity.response.LockAuthTypeResponse;
import com.brarato.service.entity.response.CommonResponse;
import com.brarato.service.entity.response.EmptyResponse;
import com.brarato.service.entity.response.MeterConvergeInfoResponse;
import com.brarato.service.entity.response.RechargeRecorder;
import com.brarato.service.entity.response.RechargeResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Smart devices: door locks with their authorisations, and electric, water and hot-water meters.
 * The lists are grouped by estate.
 */
public interface DeviceService {

    /**
     * 各类设备的在线/离线/低电量数量
     */
    @GET("devices/type-count")
    Observable<DeviceTypeCountResponse> getDeviceTypeCount();

    /**
     * Locks grouped by estate. Each entry of params becomes one query parameter, and an empty map
     * sends none.
     */
    @GET("locks")
    Observable<DeviceListResponse> getLocks(@QueryMap Map<String, Object> params);

    /**
     * Electric meters, in the same estate-grouped shape as getLocks.
     */
    @GET("ele-meters")
    Observable<DeviceListResponse> getEleMeters(@QueryMap Map<String, Object> params);

    /**
     * Cold-water meters, in the same shape as getLocks.
     */
    @GET("water-meters")
    Observable<DeviceListResponse> getWaterMeters(@QueryMap Map<String, Object> params);

    /**
     * Hot-water meters, in the same shape as getLocks.
     */
    @GET("hot-water-meters")
    Observable<DeviceListResponse> getWaterHotMeters(@QueryMap Map<String, Object> params);

    /**
     * 远程开锁
     */
    @POST("locks/{lockId}/remote-open")
    Observable<EmptyResponse> openLock(@Path("lockId") int lockId);

    /**
     * 停电/恢复供电, body {tripState: 2 断开 | 1 恢复}; the water variants 停水/恢复供水 likewise
     */
    @PUT("ele-meters/{meterId}/switch")
    Observable<EmptyResponse> eleMeterSwitch(@Path("meterId") int meterId, @Body Map<String, Object> params);

    /**
     * Cold-water supply switch, taking the same tripState body as eleMeterSwitch.
     */
    @PUT("water-meters/{meterId}/switch")
    Observable<EmptyResponse> waterMeterSwitch(@Path("meterId") int meterId, @Body Map<String, Object> params);

    /**
     * Hot-water supply switch, taking the same tripState body as eleMeterSwitch.
     */
    @PUT("hot-water-meters/{meterId}/switch")
    Observable<EmptyResponse> hotWaterMeterSwitch(@Path("meterId") int meterId, @Body Map<String, Object> params);

    /**
     * 门锁的授权列表
     */
    @GET("locks/{lockId}/auths")
    Observable<DeviceLockAuthResponse> getLockAuthorize(@Path("lockId") int lockId);

    /**
     * Removes one grant from a lock; both ids travel in the path.
     */
    @DELETE("locks/{lockId}/auths/{authId}")
    Observable<EmptyResponse> deleteLockAuth(@Path("lockId") int lockId, @Path("authId") int authId);

    /**
     * 冻结授权
     */
    @PUT("locks/{lockId}/auths/{authId}/frozen")
    Observable<EmptyResponse> frozenLock(@Path("lockId") int lockId, @Path("authId") int authId);

    /**
     * 取消冻结授权
     */
    @PUT("locks/{lockId}/auths/{authId}/unfrozen")
    Observable<EmptyResponse> unFrozenLock(@Path("lockId") int lockId, @Path("authId") int authId);

    /**
     * 门锁支持的授权方式
     */
    @GET("locks/{lockId}/auth-types")
    Observable<LockAuthTypeResponse> lockAuthType(@Path("lockId") long lockId);

    /**
     * Creates a grant on the lock; params are written as the request body by the configured
     * converter.
     */
    @POST("locks/{lockId}/auths")
    Observable<EmptyResponse> addLockAuth(@Path("lockId") long lockId, @Body Map<String, Object> params);

    /**
     * Sends new values for grant authId on lock lockId as the request body.
     */
    @PUT("locks/{lockId}/auths/{authId}")
    Observable<EmptyResponse> updateAuthLock(@Path("lockId") long lockId, @Path("authId") long authId, @Body Map<String, Object> params);

    /**
     * 仪表详情
     */
    @GET("water-meters/{meterId}")
    Observable<MeterConvergeInfoResponse> coldWaterMeterInfo(@Path("meterId") int meterId);

    /**
     * Hot-water meter detail, in the same shape as coldWaterMeterInfo.
     */
    @GET("hot-water-meters/{meterId}")
    Observable<MeterConvergeInfoResponse> hotWaterMeterInfo(@Path("meterId") int meterId);

    /**
     * Electric meter detail, in the same shape as coldWaterMeterInfo.
     */
    @GET("ele-meters/{meterId}")
    Observable<MeterConvergeInfoResponse> eleMeterInfo(@Path("meterId") int meterId);

    /**
     * 充值, body {amount}
     */
    @POST("water-meters/{meterId}/recharge")
    Observable<RechargeResponse> coldWaterRecharge(@Path("meterId") long meterId, @Body Map<String, Object> params);

    /**
     * Hot-water recharge, taking the same amount body as coldWaterRecharge.
     */
    @POST("hot-water-meters/{meterId}/recharge")
    Observable<RechargeResponse> hotWaterRecharge(@Path("meterId") long meterId, @Body Map<String, Object> params);

    /**
     * Electric recharge, taking the same amount body as coldWaterRecharge.
     */
    @POST("ele-meters/{meterId}/recharge")
    Observable<RechargeResponse> electricRecharge(@Path("meterId") long meterId, @Body Map<String, Object> params);

    /**
     * 充值记录 of one meter (meter ids are unique across the meter kinds), with paging parameters
     */
    @GET("meters/{meterId}/recharge-records")
    Observable<CommonResponse<RechargeRecorder>> getRechargeRecorders(@Path("meterId") int meterId, @QueryMap Map<String, Object> params);
}
