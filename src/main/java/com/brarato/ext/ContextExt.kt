package com.brarato.ext

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.brarato.base.utils.ext.showError
import com.brarato.common.UserManager

import org.jetbrains.anko.makeCall

fun Context.findColor(@ColorRes color: Int): Int = ContextCompat.getColor(this, color)

@JvmName("findColorOf")
fun findColor(context: Context, @ColorRes color: Int): Int = context.findColor(color)

/** The app's display name (its label). */
fun Context.getFlavorName(): String = applicationInfo.loadLabel(packageManager).toString()

@JvmName("getFlavorNameOf")
fun getFlavorName(context: Context): String = context.getFlavorName()

/** Whether the signed-in user holds the permission code. */
fun Context.hasPermission(code: String): Boolean = UserManager.getInstance().hasPermission(code)

/** Whether the signed-in user holds the permission code; owner is only the caller. */
fun hasPermission(owner: Any, code: String): Boolean = UserManager.getInstance().hasPermission(code)

/** Asks for the permissions still missing, then calls result with whether all are granted. */
fun FragmentActivity.requestPermission(permissions: Array<String>, result: (Boolean) -> Unit) {
    if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
        result(true)
    } else {
        ResultFragment.attach(this).requestPermissions(permissions, result)
    }
}

@JvmName("requestPermissionOf")
fun requestPermission(activity: FragmentActivity, permissions: Array<String>, result: (Boolean) -> Unit) =
        activity.requestPermission(permissions, result)

/** Starts intent from activity and calls result with its result code and data. */
fun startForResult(activity: FragmentActivity, intent: Intent, result: (Int, Intent?) -> Unit) =
        ResultFragment.attach(activity).startForResult(intent, result)

/** Dials phone once CALL_PHONE is granted; an empty number only shows an error. */
fun makeCallWithPermission(context: Context?, phone: String?) {
    if (phone.isNullOrBlank()) {
        showError("电话号码为空")
        return
    }
    val activity = context as? FragmentActivity ?: return
    activity.requestPermission(arrayOf(Manifest.permission.CALL_PHONE)) { granted ->
        if (granted) activity.makeCall(phone) else showError("请允许拨打电话权限")
    }
}

fun Fragment.makeCallWithPermission(phone: String?) = makeCallWithPermission(activity, phone)
