/*
 * Event bus over one PublishSubject. `send` pushes any object to whoever is subscribed at that
 * moment, with no replay of earlier events. `observe` narrows the stream by type. Disposables are
 * grouped per subscriber key in a CompositeDisposable, so one `unregister` call disposes them all.
 */
package com.brarato.base.utils

import android.util.Log

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * > 简单Bus实现，基于RXJava
 */
object Bus {
    private val TAG = this.javaClass.simpleName
    /**
     * Keyed by the subscriber object's equals/hashCode; one entry holds all of that subscriber's
     * disposables.
     */
    private val subscriptionsMap by lazy { HashMap<Any, CompositeDisposable>() }

    val bus: PublishSubject<Any> = PublishSubject.create()

    fun send(event: Any) {
        bus.onNext(event)
    }

    /**
     * ofType also passes instances of subclasses of T.
     */
    private inline fun <reified T> observe(): Observable<T> {
        return bus.ofType(T::class.java)
    }

    /**
     * An unknown subscriber only logs a warning; a known one has all its disposables disposed and
     * its entry removed.
     */
    fun unregister(subscriber: Any) {
        val subscription: CompositeDisposable? = subscriptionsMap[subscriber]
        if (subscription == null) {
            Log.w(TAG, "Trying to unregister subscriber that wasn't registered")
        } else {
            subscription.clear()
            subscriptionsMap.remove(subscriber)
        }
    }

    internal fun register(subscriber: Any, subscription: Disposable) {
        var compositeSubscription: CompositeDisposable? = subscriptionsMap[subscriber]
        if (compositeSubscription == null) {
            compositeSubscription = CompositeDisposable()
        }
        compositeSubscription.add(subscription)
        // The put is needed for the newly created composite; for an existing one it rewrites the
        // same value.
        subscriptionsMap[subscriber] = compositeSubscription
    }
}
