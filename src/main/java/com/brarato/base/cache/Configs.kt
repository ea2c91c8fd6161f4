package com.brarato.base.cache

/**
 * Client identity sent with every request (see HeaderInterceptor); set once at start-up.
 */
object Configs {
    var userAgent: String = ""
    var version: String = ""
}
