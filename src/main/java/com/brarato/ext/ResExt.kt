/*
 * Loads the DIN Pro Medium number font: from font resources on API 26+, from assets below.
 */
package com.brarato.ext

import android.content.Context
import android.graphics.Typeface
import android.os.Build

import com.brarato.R

fun Context.getNumTypeface(): Typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    resources.getFont(R.font.din_pro_medium)
} else {
    Typeface.createFromAsset(assets, "fonts/din_pro_medium.ttf")
}
