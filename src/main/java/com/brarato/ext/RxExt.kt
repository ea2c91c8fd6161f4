package com.brarato.ext

import com.trello.rxlifecycle3.LifecycleProvider
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Runs the request on the io scheduler, delivers on the main thread and ends with the lifecycle of
 * lifecycleOwner.
 */
fun <T> Observable<T>.execute(lifecycleOwner: LifecycleProvider<*>, observer: Observer<in T>) {
    subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleOwner.bindToLifecycle<T>())
            .subscribe(observer)
}

@JvmName("executeOf")
fun <T> execute(observable: Observable<T>, lifecycleOwner: LifecycleProvider<*>, observer: Observer<in T>) =
        observable.execute(lifecycleOwner, observer)

/** Calls consumer on the main thread after millis ms, unless the lifecycle of provider ends first. */
fun delay(millis: Long, provider: LifecycleProvider<*>, consumer: Consumer<Long>) {
    Observable.timer(millis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(provider.bindToLifecycle<Long>())
            .subscribe(consumer)
}
