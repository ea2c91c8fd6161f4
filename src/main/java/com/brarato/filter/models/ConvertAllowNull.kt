package com.brarato.filter.models

/**
 * 允许输入为 null 的类型转换
 */
fun interface ConvertAllowNull<T, R> {
    fun apply(t: T?): R
}
