/*
 * Declares the Retrofit endpoints for house lists and their group counts, house and room status
 * and state changes, details, images, updates and deletions, rent prices, search suggestions, post
 * staff lists, and the creation of houses and buildings. Each method only describes a request;
 * every method returns an RxJava Observable, so nothing is sent until the caller subscribes. Paths
 * are relative and resolve against the base URL of the Retrofit instance that creates the service.
 * @Path values fill the braces, @Query and @QueryMap values become query parameters, and @Body
 * maps go through that instance's converter.
 */
package com.brarato.modules.house.service.api;

import com.brarato.modules.house.service.entity.response.HouseDetailResponse;
import com.brarato.modules.house.service.entity.response.HouseGroupCountRep;
import com.brarato.modules.house.service.entity.response.HouseItemRep;
import com.brarato.modules.house.service.entity.response.HouseStatusInfoRep;
import com.brarato.service.entity.response.CommonResponse;
import com.brarato.service.entity.response.CreateBuildingResponse;
import com.brarato.service.entity.response.CreateHouseResponse;
import com.brarato.service.entity.response.EmptyResponse;
import com.brarato.service.entity.response.HouseCountResponse;
import com.brarato.service.entity.response.Image;
import com.brarato.service.entity.response.PostEmployeeResponse;
import com.brarato.service.entity.response.RentPriceResponse;
import com.brarato.service.entity.response.SearchHouseResponse;
import com.brarato.service.entity.response.UpdateRoomResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface HouseService {

    /**
     * Each entry of params becomes a query parameter; Retrofit rejects a null key or value in a
     * QueryMap.
     */
    @GET("houses/mobile-search-list")
    Observable<CommonResponse<HouseItemRep>> getHouseList(
            @QueryMap Map<String, Object> params
    );

    @GET("houses/estate-group-data")
    Observable<CommonResponse<HouseGroupCountRep>> getHouseListGroupCount(
            @QueryMap Map<String, Object> params
    );

    @GET("houses/house-status-info/{id}")
    Observable<HouseStatusInfoRep> getHouseStatusInfo(
            @Path("id") int id
    );

    /**
     * Returns the same type as getHouseStatusInfo, but takes its keys as query parameters instead
     * of a path id.
     */
    @GET("houses/house-status-simple-info")
    Observable<HouseStatusInfoRep> getHouseStatusSimpleInfo(@QueryMap Map<String, Integer> params);

    /**
     * The room is named in the path and the response has the same status type as the lookups
     * above; actionChangeHouse does the same for a whole house.
     */
    @PUT("rooms/{roomId}/action-change")
    Observable<HouseStatusInfoRep> actionChangeRoom(
            @Path("roomId") int roomId,
            @Body Map<String, Object> params
    );

    @PUT("houses/{houseId}/action-change")
    Observable<HouseStatusInfoRep> actionChangeHouse(
            @Path("houseId") int houseId,
            @Body Map<String, Object> params
    );

    /**
     * IDs are long from here on, unlike the int IDs of the status and action calls above.
     */
    @DELETE("rooms/{roomId}")
    Observable<EmptyResponse> deleteRoom(
            @Path("roomId") long roomId
    );

    @DELETE("houses/{houseId}")
    Observable<EmptyResponse> deleteHouse(
            @Path("houseId") long houseId
    );

    @PUT("houses/{id}")
    Observable<EmptyResponse> updateHouse(
            @Path("id") long id,
            @Body Map<String, Object> params
    );

    /**
     * getRoomDetail returns the same type, with both the house and the room in the path.
     */
    @GET("houses/{houseId}")
    Observable<HouseDetailResponse> getHouseDetail(
            @Path("houseId") long houseId,
            @QueryMap Map<String, Object> params
    );

    @GET("houses/{houseId}/images")
    Observable<CommonResponse<Image>> getHouseImages(
            @Path("houseId") long houseId,
            @QueryMap Map<String, Object> params
    );

    @GET("houses/{houseId}/rooms/{roomId}")
    Observable<HouseDetailResponse> getRoomDetail(
            @Path("houseId") long houseId,
            @Path("roomId") long roomId,
            @QueryMap Map<String, Object> params
    );

    @GET("rooms/{roomId}/images")
    Observable<CommonResponse<Image>> getRoomImages(
            @Path("roomId") long roomId,
            @QueryMap Map<String, Object> params
    );

    /**
     * Unlike updateHouse, this room update returns a response body.
     */
    @PUT("rooms/{roomId}/simple")
    Observable<UpdateRoomResponse> updateRoom(
            @Path("roomId") long roomId,
            @Body Map<String, Object> params
    );

    /**
     * 创建房源
     */
    @POST("houses")
    Observable<CreateHouseResponse> create(
            @Body Map<String, Object> params
    );

    /**
     * 查询房东拥有的房屋数量
     */
    @GET("users/houses_count?type=0")
    Observable<HouseCountResponse> getHousesCount();

    /**
     * Reads and writes use the same path, with GET taking query parameters and POST taking a body,
     * and both return RentPriceResponse.
     */
    @GET("rent-prices")
    Observable<RentPriceResponse> getRentPrice(
            @QueryMap Map<String, Object> params
    );


    @POST("rent-prices")
    Observable<RentPriceResponse> updateRentPrice(
            @Body Map<String, Object> params
    );

    /**
     * 搜索框联想
     */
    @GET("users/0/auto_houselist")
    Observable<CommonResponse<SearchHouseResponse>> search(
            @Query("searchType") Integer searchType,
            @Query("searchKey") String searchKey
    );

    /**
     * 搜索框联想
     */
    @GET("users/0/auto_contractlist")
    Observable<CommonResponse<SearchHouseResponse>> searchByBillType(
            @Query("billType") Integer billType,
            @Query("searchKey") String searchKey
    );


    /**
     * 查询公司岗位人员
     */
    @GET("posts/post-employee-list")
    Observable<List<List<PostEmployeeResponse>>> getPostEmployees();

    /**
     * 创建楼栋
     */
    @POST("buildings")
    Observable<CreateBuildingResponse> createBuilding(
            @Body Map<String, Object> params
    );

}
