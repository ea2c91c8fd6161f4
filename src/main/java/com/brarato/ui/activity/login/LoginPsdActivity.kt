/*
 * Logs in with a phone number and password, and links to the forgotten-password and privacy
 * screens. viewDidCreated wires the buttons, attaches the input helpers and asks for storage
 * permission. onLoginClicked validates both fields, then sends one login request. A successful
 * login goes to LoginModel.onLoginSuccess, the same handler the SMS-code screen uses.
 */
package com.brarato.ui.activity.login

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.text.TextUtils

import com.brarato.R
import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.FileUtils
import com.brarato.base.utils.KeyBoardUtils
import com.brarato.base.utils.ext.showError
import com.brarato.ext.requestPermission
import com.brarato.modules.usercenter.ui.activity.MinePrivacyActivity
import com.brarato.service.entity.response.User
import com.brarato.ui.activity.login.model.LoginApi
import com.brarato.ui.activity.login.model.LoginModel
import com.brarato.ui.activity.login.model.SpanModel
import com.brarato.utils.EditHelper

import kotlinx.android.synthetic.main.activity_login_psd.*

import org.jetbrains.anko.startActivity

class LoginPsdActivity : BaseActivity() {

    override fun viewDidCreated() {
        setImmersive()
        setPrivacyPolicy()
        backBtn.setOnClickListener { onBackPressed() }
        forgetPsdBtn.setOnClickListener { onForgetPassword() }
        loginBtn.setOnClickListener { onLoginClicked() }
        EditHelper().watchEditText(phoneTxt)
        EditHelper().editOnSizeChange(passwordTxt)
        phoneTxt.requestFocus()

        // The storage permissions are requested on each creation; the cache directory is deleted
        // only when the callback reports them granted.
        requestPermission(this,
            arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
            if (it) FileUtils.deleteCacheDir()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the keyboard reappears on the phone field after returning from
        // another screen.
        KeyBoardUtils.openKeyboard(this, phoneTxt)
    }

    private fun onLoginClicked() {

        // Fields are checked in order and each failure returns at once, so only one error shows
        // per tap.
        if (TextUtils.isEmpty(phoneTxt.text)) {
            showError("请输入手机号")
            return
        }

        if (TextUtils.isEmpty(passwordTxt.text)) {
            showError("请输入密码")
            return
        }

        KeyBoardUtils.closeKeyboard(this, passwordTxt)

        // Spaces are removed from the phone number before sending; the password is sent as typed.
        val phone = phoneTxt.text.toString().replace(" ", "")
        val password = passwordTxt.text.toString()

        Net.retrofit.create(LoginApi::class.java).login(phone, password, password, 1)
            .enqueue(NetCallback<User> { LoginModel().onLoginSuccess(it) })

    }

    private fun onForgetPassword() {
        startActivity<ForgetPsdActivity>()
    }

    private fun setPrivacyPolicy() {
        // Tapping the linked span in the privacy text opens MinePrivacyActivity.
        SpanModel().setPrivacyPolicy(privacyText) { startActivity<MinePrivacyActivity>() }
    }

    override fun buildView() = R.layout.activity_login_psd

}
