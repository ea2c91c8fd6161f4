package com.brarato.base.net.interceptor

import com.brarato.base.cache.Configs
import com.brarato.base.cache.UserCache

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the client identity and, when logged in, the session token to every request.
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        if (Configs.userAgent.isNotEmpty()) builder.header("User-Agent", Configs.userAgent)
        if (Configs.version.isNotEmpty()) builder.header("version", Configs.version)
        val token = UserCache.token
        if (token.isNotEmpty()) builder.header("Authorization", "Bearer $token")
        return chain.proceed(builder.build())
    }
}
