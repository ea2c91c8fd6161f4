/*
 * Wraps Retrofit setup around a shared base URL. The eager instances `retrofit` and `retrofitRx`
 * are built once, when `Net` is first touched. Each builder call gets a fresh OkHttpClient from
 * `client()`, which adds the header and 401 interceptors and persistent cookies. The exception is
 * `getSimpleRetrofit`, which uses a bare client. JSON variants register
 * `NullOnEmptyConverterFactory` before Gson. The Rx variant also adds an RxJava2 call adapter, so
 * service methods can return Observable-style types.
 */
package com.brarato.base.net

import com.brarato.base.net.converter.NullOnEmptyConverterFactory
import com.brarato.base.net.interceptor.Handle401Interceptor
import com.brarato.base.net.interceptor.HeaderInterceptor

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit的简单封装
 */
object Net {

    val retrofit: Retrofit = getRetrofit(true)
    val retrofitRx: Retrofit = getRxRetrofit(true)

    private inline fun <reified T> create(): T {
        return retrofit.create(T::class.java)
    }

    private inline fun <reified T> createRx(): T {
        return retrofitRx.create(T::class.java)
    }

    /**
     * Builds a new Retrofit and client on every call, with no converter factories, rather than
     * reusing the cached instances.
     */
    private inline fun <reified T> createApi(): T {
        return getRetrofit(false).create(T::class.java)
    }

    /**
     * With isJson false, no converter is added, so only body types Retrofit handles natively can
     * be declared.
     */
    fun getRetrofit(isJson: Boolean = true): Retrofit {
        val builder = Retrofit.Builder()
        builder.baseUrl(BaseHttpMethod.BASEURL)
        builder.client(client())
        if (isJson) {
            // Retrofit asks converter factories in the order they were added, so this one gets the
            // first chance at every body before Gson.
            builder.addConverterFactory(NullOnEmptyConverterFactory())
            builder.addConverterFactory(GsonConverterFactory.create())
        }
        return builder.build()
    }

    fun getRxRetrofit(isJson: Boolean = true): Retrofit {
        val builder = Retrofit.Builder()
        builder.baseUrl(BaseHttpMethod.BASEURL)
        builder.client(client())
        if (isJson) {
            builder.addConverterFactory(NullOnEmptyConverterFactory())
            builder.addConverterFactory(GsonConverterFactory.create())
        }
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        return builder.build()
    }

    /**
     * Uses a plain OkHttpClient: no HeaderInterceptor, no Handle401Interceptor and no cookie jar,
     * unlike every other builder here.
     */
    fun getSimpleRetrofit(): Retrofit {
        val clientBuilder = OkHttpClient.Builder()

        val builder = Retrofit.Builder()
        builder.baseUrl(BaseHttpMethod.BASEURL)
        builder.client(clientBuilder.build())
        builder.addConverterFactory(NullOnEmptyConverterFactory())
        builder.addConverterFactory(GsonConverterFactory.create())
        return builder.build()
    }

    /**
     * Each call returns a distinct client, so `retrofit` and `retrofitRx` do not share one.
     */
    private fun client(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // Application interceptors run in the order added, so HeaderInterceptor sees the request
        // before Handle401Interceptor.
        builder.addInterceptor(HeaderInterceptor())
        builder.addInterceptor(Handle401Interceptor())
        builder.cookieJar(PersistentCookies)
        builder.retryOnConnectionFailure(true)
        return builder.build()
    }
}
