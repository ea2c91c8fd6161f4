/*
 * Single-method conversion from a T to an R, usable as a lambda.
 */
package com.brarato.filter.models

/**
 * 类型转换
 */
fun interface Convert<T, R> {
    fun apply(t: T): R
}
