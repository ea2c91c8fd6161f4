package com.brarato

import android.app.Application
import android.content.pm.PackageManager

import com.brarato.base.context.AppProvider
import com.brarato.base.context.LifeCycle
import com.brarato.base.net.BaseHttpMethod
import com.brarato.common.InitService

/**
 * The application: shares its context, tracks the activity stack and runs the SDK set-up before
 * the first screen. The server address may be given as "api.base.url" (a system property, or
 * meta-data in the manifest); without it the built-in address stays.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        AppProvider.context = this
        registerActivityLifecycleCallbacks(LifeCycle())
        baseUrl()?.let { BaseHttpMethod.BASEURL = if (it.endsWith("/")) it else "$it/" }
        InitService().setUp(this)
    }

    private fun baseUrl(): String? = System.getProperty(KEY_BASE_URL)?.takeIf { it.isNotBlank() }
        ?: packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(KEY_BASE_URL)?.takeIf { it.isNotBlank() }

    companion object {
        private const val KEY_BASE_URL = "api.base.url"
    }
}
