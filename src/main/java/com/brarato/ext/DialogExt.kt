package com.brarato.ext

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog
import com.brarato.R
import com.freeler.iosdialog.IOSDialog

import io.reactivex.functions.Consumer

/**
 * A message dialog with a positive and a negative button; an empty negativeText means no negative
 * button. Each listener gets the text of its button; the dialog closes on either button.
 */
fun Context.extDialog(title: String?, message: String, positiveText: String, negativeText: String?,
                      onPositive: Consumer<String>?, onNegative: Consumer<String>?, cancelable: Boolean): MaterialDialog {
    val builder = MaterialDialog.Builder(this)
            .content(message)
            .positiveText(positiveText)
            .contentColor(findColor(R.color.fontNormal))
            .positiveColor(findColor(R.color.primary))
            .cancelable(cancelable)
            .onPositive { dialog, _ ->
                dialog.dismiss()
                onPositive?.accept(positiveText)
            }
    if (!title.isNullOrEmpty()) builder.title(title)
    if (!negativeText.isNullOrEmpty()) {
        builder.negativeText(negativeText)
                .negativeColor(findColor(R.color.fontLight))
                .onNegative { dialog, _ ->
                    dialog.dismiss()
                    onNegative?.accept(negativeText)
                }
    }
    return builder.show()
}

@JvmName("extDialogOf")
fun extDialog(context: Context, title: String?, message: String, positiveText: String, negativeText: String?,
              onPositive: Consumer<String>?, onNegative: Consumer<String>?, cancelable: Boolean): MaterialDialog =
        context.extDialog(title, message, positiveText, negativeText, onPositive, onNegative, cancelable)

/** Asks before leaving a screen with unsaved input; onPositive runs when the user leaves. */
fun Context.extCommonBackDialog(onPositive: Consumer<String>): MaterialDialog =
        extDialog("提示", "离开当前界面，数据将不保存哦", "确定", "取消", onPositive, null, true)

/** An iOS-style confirm dialog; positiveListener decides whether the dialog closes. */
fun Context.extIOSDialog(title: String?, message: String, positiveText: String, negativeText: String?,
                         positiveListener: (IOSDialog) -> Unit): IOSDialog =
        IOSDialog.Builder(this)
                .setDialogWidth(320)
                .setTitle(title)
                .setSubTitle(message)
                .setPositiveText(positiveText)
                .setNegativeText(negativeText)
                .setContentView(R.layout.dialog_new_ios)
                .setOnNegativeClickListener { _, dialog -> dialog.dismiss() }
                .setOnPositiveClickListener { _, dialog -> positiveListener(dialog) }
                .show()

/** extIOSDialog with the positive button only. */
fun extIOSNoNegDialog(context: Context, title: String?, message: String, positiveText: String,
                      positiveListener: (IOSDialog) -> Unit): IOSDialog =
        context.extIOSDialog(title, message, positiveText, null, positiveListener)
