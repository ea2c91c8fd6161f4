package com.brarato.service.api;

import com.brarato.service.entity.response.CompanyInfoResponse;
import com.brarato.service.entity.response.PreferencesResponse;
import com.brarato.service.entity.response.SettingsListResponse;
import com.brarato.service.entity.response.UserInfoResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Current user, current company and the common settings lists (citylist, ...).
 */
public interface SettingsService {

    /**
     * 当前用户信息
     */
    @GET("users/curr-user")
    Observable<UserInfoResponse> getUserInfo();

    /**
     * 当前公司信息
     */
    @GET("users/curr-company")
    Observable<CompanyInfoResponse> getCompanyInfo();

    /**
     * 公司偏好设置 (contract defaults, approval switches, bill types ...)
     */
    @GET("users/preferences")
    Observable<PreferencesResponse> getPreferences();

    /**
     * 配置列表, one typeList parameter per wanted list
     */
    @GET("commons/settings_list")
    Observable<SettingsListResponse> getSettingsList(@Query("typeList") List<String> typeList);
}
