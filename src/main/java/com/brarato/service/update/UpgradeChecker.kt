/*
 * Checks a server endpoint for a newer app version, decides whether to show the upgrade dialog,
 * and downloads and installs the APK. checkUpdate fetches UpgradeInfo asynchronously and passes it
 * to showManual for user-triggered checks or to showAuto for background ones. Automatic prompts
 * are throttled by a counter kept in shared preferences: dismissing the dialog sets it to 1 and
 * downloadApk sets it to 0, while forced upgrades skip it. downloadApk reuses an existing file or
 * streams a new one, and installApk hands the file to the system package installer.
 */
package com.brarato.service.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment

import androidx.core.content.FileProvider

import com.brarato.base.context.AppProvider
import com.brarato.base.net.Net
import com.brarato.base.net.callback.FileCallback
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.dialog.TipDialog

import java.io.File

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

class UpgradeChecker {

    /**
     * The version check uses a path relative to the base URL, while download takes an absolute URL
     * and is streamed so the body is not buffered in memory.
     */
    interface UpgradeApi {
        @GET("commons/version")
        fun checkUpdate(): Call<UpgradeInfo>

        @Streaming
        @GET
        fun download(@Url fileUrl: String): Call<ResponseBody>
    }

    /**
     * 检查更新
     */
    fun checkUpdate(isManual: Boolean = false) {
        Net.getRetrofit().create(UpgradeApi::class.java).checkUpdate()
                .enqueue(NetCallback<UpgradeInfo>(false) {
                    // A null body shows nothing, not even the up-to-date message on a manual
                    // check.
                    it?.let {
                        if (isManual) showManual(it) else showAuto(it)
                    }
                })
    }

    /**
     * 自动检查时按计数间隔提示，强制更新时每次提示
     */
    private fun showAuto(info: UpgradeInfo) {
        if (info.forceUpgrade && info.hasNewVersion) { //强制更新
            showDialog(info)
            return
        }

        if (info.hasNewVersion) {
            // Trace: after a dismissal count is 1, so the next four automatic checks raise it to
            // 2, 3, 4 and 5 without showing anything, and the fifth sees 5 % 5 == 0 and shows the
            // dialog.
            if (count % 5 == 0) {
                showDialog(info)
            } else {
                count++
            }
        }
    }

    private fun showManual(info: UpgradeInfo) {
        if (info.hasNewVersion) {
            showDialog(info)
        } else {
            showMsg("当前已经是最新版本!")
        }
    }

    /**
     * Kept in the UpgradeInfo preferences file so the throttle survives restarts; every get and
     * set goes to storage, and set uses apply, which writes asynchronously.
     */
    private var count: Int
        get() = AppProvider.context.getSharedPreferences("UpgradeInfo", Context.MODE_PRIVATE).getInt("count", 0)
        set(value) {
            AppProvider.context.getSharedPreferences("UpgradeInfo", Context.MODE_PRIVATE).edit().putInt("count", value).apply()
        }

    /**
     * 显示更新dialog
     */
    private fun showDialog(info: UpgradeInfo) {
        UpgradeDialog(info).apply {
            // Restarting at 1 rather than 0 keeps the dialog from reappearing on the very next
            // automatic check.
            setOnDismissListener { count = 1 }
        }.show()
    }

    /**
     * 下载并且安装APK
     */
    fun downloadApk(context: Context, info: UpgradeInfo, progress: (Long) -> Unit) {
        // Zero satisfies count % 5 == 0, so an automatic check that runs with this value prompts
        // at once.
        count = 0
        //先判断是否存在，存在弹安装
        val fileName = "Jinmao_${info.version}.apk"
        val relativePath = Environment.DIRECTORY_DOWNLOADS + "/" + fileName
        // The name embeds the version, so an existing file with that name is taken as a finished
        // download and installed without network access.
        val file = File(Environment.getExternalStorageDirectory().path, relativePath)
        if (file.exists()) {
            installApk(context, file)
            return
        }
        //开始下载
        Net.getRetrofit(false).create(UpgradeApi::class.java).download(info.downloadURL)
                .enqueue(FileCallback(file).onProgress { p, max ->
                    val percent = (p * 100) / max
                    // Long integer division, e.g. 512 of 1024 bytes gives 50; installation starts
                    // only when the division reaches exactly 100.
                    progress.invoke(percent)
                    if (percent == 100L) {
                        installApk(context, file)
                    }
                })
    }

    private fun installApk(context: Context, apk: File) {
        try {
            val uri: Uri
            // From Android N a file URI cannot be shared with another app, so a content URI from
            // the FileProvider is used; older versions accept the plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.brarato.jinmao.fileProvider", apk)
            } else {
                uri = Uri.fromFile(apk)
            }

            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // The read grant lets the installer open the content URI, and NEW_TASK is needed
            // because context may not be an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")

            context.startActivity(intent)
        } catch (e: Exception) {
            // Any failure, such as no activity to handle the intent, is only logged and answered
            // with a tip pointing to the app market.
            e.printStackTrace()
            TipDialog(context).showTip("提示", "如安装失败，请前往应用市场下载最新版本，感谢您的支持！")
        }
    }
}
