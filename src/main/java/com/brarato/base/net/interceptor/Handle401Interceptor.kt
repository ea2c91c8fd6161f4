package com.brarato.base.net.interceptor

import android.content.Intent

import com.alibaba.android.arouter.launcher.ARouter
import com.brarato.base.cache.UserCache
import com.brarato.base.context.AppProvider

import okhttp3.Interceptor
import okhttp3.Response

/**
 * A 401 for the logged-in session's token means the token is no longer valid: the session is cleared and
 * the login screen (its ARouter route) replaces the whole task (except for the token refresh, whose caller opens it).
 */
class Handle401Interceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Only a refusal of this session's token ends it: a request sent without one, or with the token of a session
        // since ended or replaced by a new login, says nothing about the session now held.
        if (response.code() == 401 && UserCache.token.isNotEmpty() && chain.request().header("Authorization") == "Bearer ${UserCache.token}") {
            UserCache.clear()
            if (chain.request().url().encodedPath().endsWith(REFRESH_PATH)) return response
            ARouter.getInstance().build(LOGIN_PATH)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation(AppProvider.context)
        }
        return response
    }

    private companion object {
        const val REFRESH_PATH = "sys/refresh_token"
        /** PrimaryLoginActivity's route. */
        const val LOGIN_PATH = "/userCenter/login"
    }
}
