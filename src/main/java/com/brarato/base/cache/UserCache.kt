/*
 * Keeps the session in the "user_cache" preference file, reading and writing it on every property
 * access with no copy held in memory. Missing keys read as 0, "" or false, so a logged-out state
 * is token "" and ids 0. HeaderInterceptor sends the token, and Handle401Interceptor calls clear
 * when that token is refused.
 */
package com.brarato.base.cache

import android.content.Context
import android.content.SharedPreferences

import com.brarato.base.context.AppProvider

/**
 * The logged-in session, kept in SharedPreferences so it survives restarts.
 */
object UserCache {
    private const val KEY_TOKEN = "token"
    private const val KEY_USER_ID = "userId"
    private const val KEY_COMPANY_ID = "companyId"
    private const val KEY_EMPLOYEE_ID = "employeeId"
    private const val KEY_SUPER_FLAG = "superFlag"
    private const val KEY_PHOTO = "photo"
    private const val KEY_DEMO = "demo"

    /**
     * Looked up on every access, so AppProvider.context must already be set, which App.onCreate
     * does.
     */
    private val sp: SharedPreferences
        get() = AppProvider.context.getSharedPreferences("user_cache", Context.MODE_PRIVATE)

    val token: String
        get() = sp.getString(KEY_TOKEN, "") ?: ""

    fun saveToken(token: String?) {
        // A null token is stored as "", which HeaderInterceptor treats as not logged in and sends
        // no Authorization header for.
        sp.edit().putString(KEY_TOKEN, token ?: "").apply()
    }

    var userId: Int
        get() = sp.getInt(KEY_USER_ID, 0)
        set(value) = sp.edit().putInt(KEY_USER_ID, value).apply()

    var companyId: Int
        get() = sp.getInt(KEY_COMPANY_ID, 0)
        set(value) = sp.edit().putInt(KEY_COMPANY_ID, value).apply()

    var employeeId: Int
        get() = sp.getInt(KEY_EMPLOYEE_ID, 0)
        set(value) = sp.edit().putInt(KEY_EMPLOYEE_ID, value).apply()

    /** 1 marks the company's super administrator. */
    var superFlag: Int
        get() = sp.getInt(KEY_SUPER_FLAG, 0)
        set(value) = sp.edit().putInt(KEY_SUPER_FLAG, value).apply()

    var photo: String
        get() = sp.getString(KEY_PHOTO, "") ?: ""
        set(value) = sp.edit().putString(KEY_PHOTO, value).apply()

    var demo: Boolean
        get() = sp.getBoolean(KEY_DEMO, false)
        set(value) = sp.edit().putBoolean(KEY_DEMO, value).apply()

    fun isDemo(): Boolean = demo

    fun isSuperMaster(): Boolean = superFlag == 1

    fun clear() {
        // Removes every key, demo and photo included, not only the token.
        sp.edit().clear().apply()
    }
}
