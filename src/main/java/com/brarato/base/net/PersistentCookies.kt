/*
 * Stores cookies per host as Set-Cookie strings in the "cookies" preference file. Both entry
 * points are synchronized because saving reads, merges and rewrites the host's whole set.
 */
package com.brarato.base.net

import android.content.Context

import com.brarato.base.context.AppProvider

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Cookie jar that keeps cookies per host in SharedPreferences, so they survive restarts.
 */
object PersistentCookies : CookieJar {

    private val sp get() = AppProvider.context.getSharedPreferences("cookies", Context.MODE_PRIVATE)

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // A new cookie replaces a stored one of the same name: stored a and b plus a new b give a
        // and the new b.
        val kept = load(url).filter { old -> cookies.none { it.name() == old.name() } } + cookies
        sp.edit().putStringSet(url.host(), kept.map { it.toString() }.toSet()).apply()
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        // Expired cookies are skipped here but stay stored until a cookie of the same name
        // replaces them.
        return load(url).filter { it.expiresAt() > now && it.matches(url) }
    }

    private fun load(url: HttpUrl): List<Cookie> =
        sp.getStringSet(url.host(), emptySet())!!.mapNotNull { Cookie.parse(url, it) }
}
