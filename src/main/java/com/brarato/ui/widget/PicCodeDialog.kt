package com.brarato.ui.widget

import android.app.AlertDialog
import android.content.Context
import android.graphics.BitmapFactory
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.showError
import com.brarato.ui.activity.login.CheckCodeApi

import okhttp3.ResponseBody

/**
 * Picture captcha before an SMS code is sent to [phone]: the image comes from the server (tap it
 * for a new one); once the typed code is accepted the server sends the SMS and the dialog closes
 * and calls back.
 */
class PicCodeDialog(private val context: Context, private val phone: String) {

    private val api = Net.retrofit.create(CheckCodeApi::class.java)
    private lateinit var image: ImageView

    /** The SMS code is for logging in. */
    fun toLogin(onSent: () -> Unit) = show(TYPE_LOGIN, onSent)

    /** The SMS code is for resetting the password. */
    fun toFindPsd(onSent: () -> Unit) = show(TYPE_FIND_PSD, onSent)

    private fun show(type: Int, onSent: () -> Unit) {
        image = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener { loadImage() }
        }
        val input = EditText(context).apply {
            hint = "请输入图片验证码"
            inputType = InputType.TYPE_CLASS_TEXT
            setSingleLine()
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(20f.dpInt(), 10f.dpInt(), 20f.dpInt(), 0)
            addView(image, LinearLayout.LayoutParams(120f.dpInt(), 44f.dpInt()))
            addView(input, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle("图片验证码")
            .setView(content)
            .setPositiveButton("确定", null)
            .setNegativeButton("取消", null)
            .show()
        // Set after show() so that a wrong code keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val code = input.text.toString().trim()
            if (code.isEmpty()) {
                showError("请输入图片验证码")
                return@setOnClickListener
            }
            api.sendMessageCode(phone, code, type).enqueue(NetCallback<ResponseBody> {
                dialog.dismiss()
                onSent()
            }.onError {
                showError(it.message)
                input.setText("")
                loadImage()
            })
        }
        loadImage()
    }

    private fun loadImage() {
        api.getPicCode(phone).enqueue(NetCallback<ResponseBody>(false) { body ->
            body?.bytes()?.let { image.setImageBitmap(BitmapFactory.decodeByteArray(it, 0, it.size)) }
        })
    }

    companion object {
        private const val TYPE_LOGIN = 1
        private const val TYPE_FIND_PSD = 2
    }
}
