/*
 * Asks the user to turn on notifications and can open the system settings page for this app.
 */
package com.brarato.ui.widget.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog

/** 通知未开启时的提醒：可跳到本应用的通知设置。 */
class NoticeSettingDialog(private val context: Context) {

    fun show() {
        // The negative button only closes the dialog, while the positive one opens the settings
        // page.
        AlertDialog.Builder(context)
                .setTitle("开启通知")
                .setMessage("通知权限未开启，将无法及时收到账单、合同、工单等消息提醒。")
                .setNegativeButton("暂不开启", null)
                .setPositiveButton("去设置") { _, _ -> openSettings() }
                .show()
    }

    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        // If no activity handles the notification-settings action, the intent falls back to this
        // app's details page, which is addressed by a package: URI.
        if (intent.resolveActivity(context.packageManager) == null) {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", context.packageName, null)
        }
        // NEW_TASK is added because the context may not be an Activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
