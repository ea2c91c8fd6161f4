package com.brarato.service.api;

import com.brarato.service.entity.response.CommonResponse;
import com.brarato.service.entity.response.HomePageResponse;
import com.brarato.service.entity.response.NoticeResponse;
import com.brarato.service.entity.response.SlideContentResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * List contents: reminders (notices) and the estates of the company for the side list.
 */
public interface ContentService {

    /**
     * 工作台统计
     */
    @GET("home-page")
    Observable<HomePageResponse> getHomePage();

    /**
     * 提醒列表, actionType = notice type, with paging and filter parameters
     */
    @GET("notices")
    Observable<CommonResponse<NoticeResponse>> getNoticeContentData(@QueryMap Map<String, Object> params);

    /**
     * 公司的小区列表 by bizType
     */
    @GET("estates")
    Observable<CommonResponse<SlideContentResponse>> getHouseEstates(@Query("bizType") String bizType);
}
