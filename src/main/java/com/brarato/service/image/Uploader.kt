package com.brarato.service.image

import android.content.Context

import com.brarato.base.net.BaseHttpMethod

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * Sends pictures to the server. A picture already on the server (URLImage, ServerImage) is not
 * sent again; its server description is handed back as it is.
 */
abstract class Uploader {

    /** The server folder a picture goes to. */
    @Suppress("EnumEntryName")
    enum class Prefix { contract, certifs, billproof, house, avatar }

    abstract fun upload(context: Context?, prefix: Prefix, image: Image): Observable<List<ServerImage>>

    /** POST files/{prefix}, multipart part "file"; the reply is the stored picture {name, fileName, extName}. */
    internal interface UploadApi {
        @Multipart
        @POST("files/{prefix}")
        fun upload(@Path("prefix") prefix: String, @Part file: MultipartBody.Part): Observable<ServerImage>
    }

    private object ServerUploader : Uploader() {
        override fun upload(context: Context?, prefix: Prefix, image: Image): Observable<List<ServerImage>> = when (image) {
            is ServerImage -> Observable.just(listOf(image))
            is URLImage -> Observable.just(listOf(ServerImage(image.url, image.fileName, image.extName)))
            else -> Observable.fromCallable {
                val ctx = context ?: throw IllegalStateException("No context to read $image")
                val bytes = image.openStream(ctx)?.use { it.readBytes() } ?: throw IllegalStateException("No picture in $image")
                val body = RequestBody.create(MediaType.parse("image/jpeg"), bytes)
                MultipartBody.Part.createFormData("file", "${System.currentTimeMillis()}.jpg", body)
            }.subscribeOn(Schedulers.io())
                    .flatMap { BaseHttpMethod.getInstance().create(UploadApi::class.java).upload(prefix.name, it) }
                    .map { listOf(it) }
        }
    }

    companion object {
        @JvmStatic
        fun defaultLoader(): Uploader = ServerUploader
    }
}
