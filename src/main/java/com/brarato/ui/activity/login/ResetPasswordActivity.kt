/*
 * Lets a user set a new password for the phone number passed in by the launching screen, then
 * sends them back to login. viewDidCreated reads that number and wires the buttons. onSaveClicked
 * validates both fields and sends the change request. A successful save and the close button both
 * end in onBackPressed, which restarts the login screen in a fresh task.
 */
package com.brarato.ui.activity.login

import android.content.Intent
import android.text.TextUtils
import android.view.WindowManager

import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.execute
import com.brarato.modules.usercenter.service.api.LoginService
import com.brarato.service.entity.response.User
import com.brarato.utils.EditHelper

import kotlinx.android.synthetic.main.activity_reset_psd.*

class ResetPasswordActivity : BaseActivity() {

    // Read from the "mobile_phone" intent extra in viewDidCreated, so the launching intent must
    // carry it; it is sent as the "mobile" request field.
    private lateinit var mobilePhone: String

    override fun setContentView(layoutResID: Int) {
        // Asks for a fullscreen window before the superclass inflates the layout.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.setContentView(layoutResID)
    }

    override fun viewDidCreated() {
        mobilePhone = intent.getStringExtra("mobile_phone")

        closeBtn.setOnClickListener {
            onBackPressed()
        }
        saveBtn.setOnClickListener {
            onSaveClicked()
        }

        EditHelper().editOnSizeChange(psdTxt)
        EditHelper().editOnSizeChange(repeatTxt)
    }

    // Checks run in order, and the first failure shows its error and stops: empty new password,
    // empty repeat, new password shorter than 6 characters, then mismatch. For example, "abc12"
    // typed twice fails the length check before the comparison is reached.
    private fun onSaveClicked() {
        if (TextUtils.isEmpty(psdTxt.text)) {
            showError("请输入新密码")
            return
        }
        if (TextUtils.isEmpty(repeatTxt.text)) {
            showError("请再次输入新密码")
            return
        }
        val password = psdTxt.text.toString()
        val repeatPassword = repeatTxt.text.toString()
        if (password.length < 6) {
            showError("密码不得小于6位")
            return
        }
        if (password != repeatPassword) {
            showError("两次密码不一致,请重新填写")
            return
        }
        val params = mutableMapOf<String, Any>(
            "mobile" to mobilePhone,
            "password" to password
        )
        val observable = BaseHttpMethod.getInstance()
            .create(LoginService::class.java)
            .modifyPsw(params)

        // On success this shows a confirmation and leaves through onBackPressed, so the user lands
        // on the login screen.
        execute(observable, this, CommonSubscribe.newInstance<User> {
            showMsg("密码修改成功, 请使用新密码登录")
            onBackPressed()
        })
    }


    // Clearing the task and starting the login screen in it means back from login cannot return
    // here; super then finishes this screen.
    override fun onBackPressed() {
        val intent = Intent(this, PrimaryLoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        super.onBackPressed()
    }

    override fun buildView(): Int {
        return R.layout.activity_reset_psd
    }

}
