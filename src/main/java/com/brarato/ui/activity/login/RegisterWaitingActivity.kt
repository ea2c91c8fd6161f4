package com.brarato.ui.activity.login

import android.widget.TextView

import com.brarato.R
import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.ui.activity.login.model.LoginApi
import com.brarato.ui.activity.login.model.LoginModel

/**
 * Shows the post-registration waiting screen, where a preview button logs in with fixed demo
 * credentials and passes the returned user to LoginModel.onLoginSuccess.
 */
class RegisterWaitingActivity : BaseActivity() {
    override fun buildView(): Int {
        return R.layout.activity_register_waiting
    }

    override fun viewDidCreated() {

        findViewById<TextView>(R.id.previewBtn).setOnClickListener {
            enterDemo()
        }

    }

    private fun enterDemo() {
        // Asynchronous; the user is handled only on NetCallback's success path.
        Net.retrofit.create(LoginApi::class.java)
            .login("10000000000", "DEMO_PASSWORD", "DEMO_PASSWORD", 1)
            .enqueue(NetCallback { user ->
                LoginModel().onLoginSuccess(user)
            })
    }
}
