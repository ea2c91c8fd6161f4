package com.brarato.utils

import android.content.Context
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.service.image.Image
import com.brarato.service.image.Uploader
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Uploads the images held under the given value keys, puts the upload results in their place and
 * then submits the values through the service.
 */
object BaseSubmiter {

    /** Image results stay lists (JSON bodies). */
    const val IMAGES_AS_LIST = 1

    /** Image results become JSON text (form fields). */
    const val IMAGES_AS_JSON = 2

    fun interface ISubmitSucceed<T> {
        fun submitSucceed(data: T)
    }

    /** Replaces the default handling of one key's upload results. */
    fun interface IUpLoadImageFinished {
        fun onFinished(values: MutableMap<String, Any>, entity: UploadImageEntity)
    }

    fun imageKey(key: String, prefix: Uploader.Prefix) = SubmitValueWithImagesToServer.ImageKey(key, prefix)

    /**
     * @param onError called when an upload or the submit fails (the error is also shown).
     * @param imageFormat [IMAGES_AS_LIST] or [IMAGES_AS_JSON].
     */
    fun <T> submit(
        context: Context?,
        values: Map<String, Any?>,
        service: SubmitValueWithImagesToServer.Service<T>,
        succeed: ISubmitSucceed<T>,
        imageFinished: IUpLoadImageFinished? = null,
        onError: Consumer<Throwable>? = null,
        imageFormat: Int = IMAGES_AS_JSON,
        vararg imageListKeys: SubmitValueWithImagesToServer.ImageKey
    ) {
        val serverValues = HashMap<String, Any>()
        values.forEach { (k, v) -> if (v != null) serverValues[k] = v }

        val uploads = imageListKeys.mapNotNull { key ->
            val images = when (val v = serverValues[key.key]) {
                is Image -> listOf(v)
                is List<*> -> v.filterIsInstance<Image>()
                else -> emptyList()
            }
            if (images.isEmpty()) {
                serverValues.remove(key.key)
                null
            } else {
                Observable.fromIterable(images)
                    .concatMap { Uploader.defaultLoader().upload(requireNotNull(context), key.prefix, it) }
                    .concatMapIterable { it }
                    .toList()
                    .toObservable()
                    .map { UploadImageEntity(key.key, it) }
            }
        }

        Observable.concat(uploads)
            .doOnNext { entity ->
                if (imageFinished != null) {
                    imageFinished.onFinished(serverValues, entity)
                } else {
                    serverValues[entity.key] = if (imageFormat == IMAGES_AS_LIST) entity.images else Gson().toJson(entity.images)
                }
            }
            .toList()
            .toObservable()
            .flatMap { service.get(serverValues).subscribeOn(Schedulers.io()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { onError?.accept(it) }
            .subscribe(CommonSubscribe.newInstance(Consumer<T> { succeed.submitSucceed(it) }))
    }
}
