package com.brarato.base.utils

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import java.io.IOException

import retrofit2.HttpException

/*
  *description:解析网络请求异常信息
  */
object NetworkThrowableUtil {

    /**
     *获取异常信息
     */
    fun getMessage(e: Throwable): String {
        var emsg: String
        try {
            // An IOException from reading the error body falls back to that exception's message;
            // an exception without a message gives its name.
            emsg = getThrowable(e)?.message ?: e.localizedMessage ?: e.toString()
        } catch (io: IOException) {
            emsg = io.localizedMessage ?: io.toString()
        }
        return emsg
    }

    /**
     *get custom error code
     */
    fun getErrorCode(e: Throwable): String {
        var emsg: String
        try {
            // Falls back to the message text (or the exception's name) when no error code was parsed.
            emsg = getThrowable(e)?.errorCode ?: e.localizedMessage ?: e.toString()
        } catch (io: IOException) {
            emsg = io.localizedMessage ?: io.toString()
        }
        return emsg
    }

    /**
     *parse the error body of an HttpException
     */
    @Throws(IOException::class)
    fun getThrowable(e: Throwable): HttpResult? {
        // Returns null for non-HTTP errors, a missing error body, or a body that isn't valid JSON.
        if (e is HttpException) {
            val responseBody = e.response()?.errorBody()
            responseBody?.apply {
                return try {
                    // string() reads and closes the body, so it parses only once per exception.
                    Gson().fromJson(this.string(), HttpResult::class.java)
                } catch (errorException: JsonSyntaxException) {
                    null
                }
            }
            return null
        }
        return null
    }

    /**
     * 0 means no HTTP status was available.
     */
    fun getHttpCode(e: Throwable): Int {
        if (e is HttpException) {
            val response = e.response()
            response?.apply {
                return response.code()
            }
            return 0
        }
        return 0
    }

}
