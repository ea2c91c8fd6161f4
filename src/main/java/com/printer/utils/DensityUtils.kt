/*
 * Converts dp to pixels, rounding to the nearest pixel by adding 0.5.
 */
package com.printer.utils

import android.content.Context

object DensityUtils {
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
