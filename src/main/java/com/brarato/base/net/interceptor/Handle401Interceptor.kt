package com.brarato.base.net.interceptor

import android.content.Intent

import com.brarato.base.cache.UserCache
import com.brarato.base.context.AppProvider
import com.brarato.ui.activity.login.PrimaryLoginActivity

import okhttp3.Interceptor
import okhttp3.Response

/**
 * A 401 on a logged-in session means the token is no longer valid: the session is cleared and
 * the login screen replaces the whole task (except for the token refresh, whose caller opens it).
 */
class Handle401Interceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code() == 401 && UserCache.token.isNotEmpty()) {
            UserCache.clear()
            if (chain.request().url().encodedPath().endsWith(REFRESH_PATH)) return response
            val intent = Intent(AppProvider.context, PrimaryLoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            AppProvider.context.startActivity(intent)
        }
        return response
    }

    private companion object {
        const val REFRESH_PATH = "sys/refresh_token"
    }
}
