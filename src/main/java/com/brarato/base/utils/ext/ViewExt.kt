/*
 * Layout-size values and dp-to-pixel helpers that use the application context's density.
 */
package com.brarato.base.utils.ext

import android.content.Context
import android.view.ViewGroup

import com.brarato.base.context.AppProvider

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

fun matchParent(): Int = ViewGroup.LayoutParams.MATCH_PARENT

fun wrapContent(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

/** Converts dp to whole pixels with the app's display density. */
fun Float.dpInt(): Int = (this * AppProvider.context.resources.displayMetrics.density + 0.5f).toInt()

/**
 * Given another JVM name because it would clash with the static signature of the Float.dpInt()
 * extension.
 */
@JvmName("dpIntOf")
fun dpInt(dp: Float): Int = dp.dpInt()

fun Context.screenWidth(): Int = resources.displayMetrics.widthPixels
