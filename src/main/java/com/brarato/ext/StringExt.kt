package com.brarato.ext

fun String?.nullOrEmpty(): Boolean = this == null || isEmpty()

/** The number in the text, or null for null or a text that is not a number. */
fun String?.toFloat(): Float? = this?.trim()?.toFloatOrNull()
