/*
 * Phone-number login screen. On creation it makes the screen immersive, links the privacy text and
 * watches the input. It also focuses the input with the keyboard open, and shows a notice if the
 * launching intent flags a failed password-free login. Tapping the code button validates the
 * space-stripped number. A valid number leads to a picture-code dialog, and its login callback
 * opens the check screen with the number.
 */
package com.brarato.ui.activity.login

import android.text.TextUtils

import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.KeyBoardUtils
import com.brarato.base.utils.PhoneJudgeUtils
import com.brarato.base.utils.ext.showError
import com.brarato.ext.extIOSNoNegDialog
import com.brarato.ext.onClick
import com.brarato.modules.usercenter.ui.activity.MinePrivacyActivity
import com.brarato.ui.activity.login.model.SpanModel
import com.brarato.ui.widget.PicCodeDialog
import com.brarato.utils.EditHelper

import kotlinx.android.synthetic.main.activity_login_new.*

import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity() {

    private var phoneNum: String? = null

    override fun viewDidCreated() {
        setImmersive()

        setPrivacyPolicy()

        backBtn.setOnClickListener { onBackPressed() }

        //设置手机号监听
        val editHelper = EditHelper()
        editHelper.watchEditText(loginInput)

        loginCheckCodeBtn.onClick { onCheckCodeClick() }

        loginInput.requestFocus()
        KeyBoardUtils.openKeyboard(this, loginInput)

        // The extra defaults to false, so the notice appears only when a caller sets it; its
        // single button only dismisses the dialog.
        if (intent.getBooleanExtra("isShowAuthFailTip", false)) {
            extIOSNoNegDialog(context, null, "免密登录异常请使用验证码登录", "好的") { it.dismiss() }
        }
    }

    private fun onCheckCodeClick() {
        if (TextUtils.isEmpty(loginInput.text)) {
            showError("请输入手机号")
            return
        }

        // Spaces are removed before validation, so the stored number is the form passed to the
        // dialog and the next screen.
        phoneNum = loginInput.text.toString().replace(" ", "")
        if (PhoneJudgeUtils.isPhoneNum(phoneNum)) showPicDialog() else showError("无效的手机号")
    }

    private fun showPicDialog() {
        // `phoneNum` was assigned in `onCheckCodeClick` before this call, so the non-null
        // assertion holds.
        PicCodeDialog(this, phoneNum!!).toLogin {
            startActivity<LoginCheckActivity>("mobile_phone" to phoneNum)
        }
    }

    /**
     * Makes the privacy text tappable so that it opens the privacy activity.
     */
    private fun setPrivacyPolicy() {
        val span = SpanModel()
        span.setPrivacyPolicy(privacyText) {
            startActivity<MinePrivacyActivity>()
        }
    }

    override fun buildView() = R.layout.activity_login_new
}
