package com.brarato.common

import android.app.Application
import android.app.IntentService
import android.content.Intent

import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.ocr.aliocrlibrary.http.OcrApi
import com.umeng.commonsdk.UMConfigure
import com.brarato.base.cache.Configs

import io.reactivex.plugins.RxJavaPlugins

import me.yokeyword.fragmentation.Fragmentation

import org.litepal.LitePal

/**
 * onHandleIntent runs on the IntentService worker thread; App runs the same set-up on the main thread,
 * before the first screen.
 */
class InitService : IntentService("application") {

    override fun onHandleIntent(intent: Intent?) = setUp(application)

    /** The set-up work; App also runs it directly, on the main thread. */
    fun setUp(application: Application) {
        saveUserAgent()
        LitePal.initialize(application)
        initARouter(application)
        BuglyRegister().init(application)
        setRxJavaErrorHandler()
        initJpush(application)
        UMConfigure.init(application, UMConfigure.DEVICE_TYPE_PHONE, "")
        OcrApi.getInstance().setKey("YOUR_OCR_APP_KEY", "YOUR_OCR_APP_SECRET")
        initFragmentation()
    }


    private fun setRxJavaErrorHandler() {
        // Errors RxJava cannot deliver to any subscriber are only printed here, instead of going
        // to the default handler, which would crash the thread.
        RxJavaPlugins.setErrorHandler { throwable -> throwable.printStackTrace() }
    }

    private fun initARouter(application: Application) {
        ARouter.init(application)
    }

    private fun initJpush(application: Application) {
        JPushInterface.setDebugMode(false)
        JPushInterface.init(application)
    }

    private fun initFragmentation(){
        Fragmentation.builder()
            // 设置 栈视图 模式为 不显示
            .stackViewMode(Fragmentation.NONE)
            .debug(false)
            .install()
    }


    private fun saveUserAgent() {
        // The version inside the user agent and Configs.version must stay equal; both read
        // "2.9.5".
        Configs.userAgent = "Elmquarter/2.9.5 (com.example.elmquarter; build:4848; Android)"
        Configs.version = "2.9.5"
    }
}
