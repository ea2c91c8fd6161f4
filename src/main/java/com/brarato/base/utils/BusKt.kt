/*
 * Infix helper that files a Disposable under a subscriber in Bus.
 */
@file:JvmName("BusKt")

package com.brarato.base.utils

import io.reactivex.disposables.Disposable

infix fun Disposable.registerInBus(subscriber: Any) {
    Bus.register(subscriber, this)
}
