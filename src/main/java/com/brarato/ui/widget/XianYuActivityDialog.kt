/*
 * Shows a one-button notice about a platform promotion.
 */
package com.brarato.ui.widget

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** 平台推广活动提示（服务端 btnFlag 为 1 时由主页按频次弹出）。 */
class XianYuActivityDialog(private val context: Context) {

    /**
     * Nothing happens on dismiss except closing the dialog.
     */
    fun show() {
        AlertDialog.Builder(context)
                .setTitle("平台活动")
                .setMessage("房源推广活动进行中，房源同步发布可获得更多曝光，详情请在PC端查看。")
                .setPositiveButton("知道了", null)
                .show()
    }
}
