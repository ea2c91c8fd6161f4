/*
 * Retrofit endpoint that searches compounds by keyword within one city.
 */
package com.brarato.service.api;

import com.brarato.service.entity.response.CommonResponse;
import com.brarato.service.entity.response.CompoundResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 小区 (compound) search within one city.
 */
public interface CompoundService {

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null cityId or searchKey is
     * dropped from the URL.
     */
    @GET("compounds")
    Observable<CommonResponse<CompoundResponse>> search(
            @Query("cityId") Integer cityId,
            @Query("searchKey") String searchKey
    );
}
