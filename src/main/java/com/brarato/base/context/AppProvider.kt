package com.brarato.base.context

import android.content.Context

/**
 * The application context, set by App.onCreate before anything else runs.
 */
object AppProvider {
    lateinit var context: Context
}
