/*
 * Collects a phone number for password reset. When next is tapped, the input is checked for
 * emptiness, stripped of spaces and validated as a phone number. A picture-code dialog then
 * follows, and its success callback opens the check screen with the number and the reset-password
 * action. Each failed check shows an error and stops.
 */
package com.brarato.ui.activity.login

import android.text.TextUtils
import android.view.WindowManager

import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.PhoneJudgeUtils
import com.brarato.base.utils.ext.showError
import com.brarato.ui.activity.login.model.LoginModel
import com.brarato.ui.widget.PicCodeDialog
import com.brarato.utils.EditHelper

import kotlinx.android.synthetic.main.activity_forget_psd.*

import org.jetbrains.anko.startActivity

class ForgetPsdActivity : BaseActivity(){

    private var phoneNum: String? = null

    /**
     * The fullscreen flag is added before the layout is set, so it applies to every layout this
     * activity sets.
     */
    override fun setContentView(layoutResID: Int) {
        //隐藏系统状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.setContentView(layoutResID)
    }

    override fun viewDidCreated() {
        //设置手机号监听
        val edit = EditHelper()
        edit.watchEditText(phoneTxt)
        backBtn.setOnClickListener { onBackPressed() }
        nextBtn.setOnClickListener { onNextClick() }
    }

    private fun onNextClick() {
        if (TextUtils.isEmpty(phoneTxt.text)) {
            showError("请输入手机号")
            return
        }
        // Spaces are removed before validation, so the stored number is also the form passed to
        // the dialog and the next screen.
        phoneNum = phoneTxt.text.toString().replace(" ","")
        if (!PhoneJudgeUtils.isPhoneNum(phoneNum)) {
            showError("无效的手机号")
            return
        }
        showPicDialog()
    }

    private fun showPicDialog() {
        // `phoneNum` is non-null here because `onNextClick` assigns it before reaching this call.
        PicCodeDialog(this, phoneNum!!).toFindPsd {
            startActivity<LoginCheckActivity>("mobile_phone" to phoneNum, LoginModel.KEY_ACTION to LoginModel.ACTION_RESET_PASSWORD)
        }
    }

    override fun buildView() = R.layout.activity_forget_psd
}
