package com.brarato.ext

import android.content.Context
import android.graphics.Typeface

fun getNumTypeface(context: Context): Typeface = context.getNumTypeface()
