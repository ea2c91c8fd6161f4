/*
 * Provides one lazily built Retrofit instance for API interfaces, plus a builder for callers that
 * supply their own converters. A single static OkHttpClient backs both paths; it is built at class
 * load with header and 401 interceptors, retry on connection failure, and 10-second connect and
 * read timeouts. The singleton reads BASEURL once, when getInstance is first called, so later
 * changes to that field reach only getRetrofitWithoutConverterFactory.
 */
package com.brarato.base.net;

import com.brarato.base.net.converter.NullOnEmptyConverterFactory;
import com.brarato.base.net.interceptor.Handle401Interceptor;
import com.brarato.base.net.interceptor.HeaderInterceptor;
import com.brarato.base.utils.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseHttpMethod {

    public static String BASEURL = "http://api-host.example/api/v1/";

    private Retrofit retrofit;

    private static final long CONNECT_TIMEOUT = 10;
    private static final long READ_TIMEOUT = 10;


    private static OkHttpClient httpClient = httpClientBuilder().build();

    private static OkHttpClient.Builder httpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // HeaderInterceptor is added first, so it is outermost: it sees each request before
        // Handle401Interceptor does, and sees the response after it.
        builder.addInterceptor(new HeaderInterceptor());
        builder.addInterceptor(new Handle401Interceptor());
        builder.retryOnConnectionFailure(true);
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        return builder;
    }


    private static void getHttpMessage(String message) {
        LogUtil.i("NET", message);
    }

    /**
     * The JVM initializes this holder on first access, which gives lazy, thread-safe creation of
     * the single instance.
     */
    private static class BaseHttpMethodHolder {
        private static final BaseHttpMethod INSTANCE = new BaseHttpMethod();
    }

    public static BaseHttpMethod getInstance() {
        return BaseHttpMethodHolder.INSTANCE;
    }

    private BaseHttpMethod() {
        init();
    }

    private void init() {

        retrofit = createNewRetrofit(BASEURL);
    }

    private Retrofit createNewRetrofit(String baseUrl) {
        // Retrofit asks converter factories in the order they were added, so
        // NullOnEmptyConverterFactory gets the first chance at each body before Gson.
        return new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build();
    }

    public <T> T create(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    public static Retrofit.Builder getRetrofitWithoutConverterFactory() {
        return new Retrofit.Builder().baseUrl(BASEURL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient);
    }

}
