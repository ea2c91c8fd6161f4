/*
 * Checks the six-character SMS code for the phone number passed in the "mobile_phone" extra, then
 * logs in or opens password reset depending on the action extra. Input from the six-box grid or
 * the confirm button goes through onConfirm, then checkCode and onChecked, and then login. When
 * login fails with error code "1015", the screen registers the number instead. The confirm button
 * and the spinner act as shared busy state: startLoading turns them on and each failure path calls
 * stopLoading. A countdown runs while the screen is visible; when it ends it opens a picture-code
 * dialog that can send the code again.
 */
package com.brarato.ui.activity.login

import android.animation.ObjectAnimator
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager

import com.brarato.R
import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.AnimUtil
import com.brarato.base.utils.KeyBoardUtils
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.dialog.TipDialog
import com.brarato.ext.setVisible
import com.brarato.modules.usercenter.service.entity.response.MessageCodeCheckResponse
import com.brarato.service.entity.response.User
import com.brarato.ui.activity.login.model.LoginApi
import com.brarato.ui.activity.login.model.LoginModel
import com.brarato.ui.activity.login.model.SpanModel
import com.brarato.ui.widget.PicCodeDialog
import com.brarato.utils.GridEditHelper

import kotlinx.android.synthetic.main.activity_login_check.*

import okhttp3.ResponseBody

import org.jetbrains.anko.intentFor

class LoginCheckActivity : BaseActivity() {

    // 60 秒倒计时，结束后弹出图片验证码
    private val countDown = object : CountDownTimer(60000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            // Finishing hands off to LoginCheckCountDownOnFinish, which calls showPicDialog; that
            // dialog's success callback starts this same timer again, so the cycle can repeat.
            LoginCheckCountDownOnFinish(this@LoginCheckActivity).invoke()
        }
    }
    /**
     * Spinner animator created by startLoading; it stays null until the first check and is ended
     * by stopLoading.
     */
    private var loading: ObjectAnimator? = null

    override fun setContentView(layoutResID: Int) {
        // The fullscreen flag is set before super inflates the layout, so the window is already
        // fullscreen when the content first appears.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.setContentView(layoutResID)
    }

    override fun viewDidCreated() {
        // Every request on this screen uses this number, so it must arrive as the "mobile_phone"
        // extra.
        phoneNum = intent.getStringExtra("mobile_phone")
        backBtn.setOnClickListener { onBackPressed() }

        // Holds the text the grid last reported so the confirm button can submit it; the grid also
        // submits through onConfirm each time it reports text.
        var inputTxt = ""
        GridEditHelper(arrayOf(codeTxt1, codeTxt2, codeTxt3, codeTxt4, codeTxt5, codeTxt6)) {
            inputTxt = it
            onConfirm(it)
        }


        confirmBtn.setOnClickListener { onConfirm(inputTxt) }

        SpanModel().setPhoneTip(tipTxt, phoneNum)
        // Started once per creation; onRestart starts it again after a stop.
        countDown.start()
        codeTxt1.requestFocus()
    }

    private fun startLoading() {

        // The label is cleared so the spinner shows in its place; stopLoading puts the label back.
        confirmBtn.text = ""
        loading = AnimUtil.rotate(loadingView, 2000L)
        loadingView.setVisible(true)
    }

    private fun stopLoading() {
        // Reverses onConfirm and startLoading: it re-enables the button and hides loadingView, so
        // onConfirm accepts the next code.
        confirmBtn.isEnabled = true
        confirmBtn.setText(R.string.tx_confirm)
        loading?.end()
        loadingView.setVisible(false)
    }

    override fun onStop() {
        super.onStop()
        // Cancelling here keeps onFinish from opening the picture dialog while the screen is not
        // visible.
        countDown.cancel()
    }

    override fun onRestart() {
        super.onRestart()
        // The countdown that onStop cancelled starts again.
        countDown.start()
    }

    private fun onConfirm(code: String) {

        // Codes shorter than six characters are rejected without a request, and while a check is
        // on its way (the spinner shows) nothing more is sent.
        if (code.length < 6) {
            showError("请填写6位验证码")
        } else if (loadingView.visibility != View.VISIBLE) {
            KeyBoardUtils.closeKeyboard(this, codeTxt6)
            // The button is locked before the request, and only stopLoading unlocks it.
            confirmBtn.isEnabled = false
            startLoading()
            checkCode(code)
        }
    }

    /**
     *  检查验证码
     *  检查通过后，再进行登陆
     */
    private fun checkCode(code: String) {

        // On success onChecked decides what follows; on failure the error is shown and the busy
        // state is cleared so the user can try again.
        Net.retrofit.create(CheckCodeApi::class.java)
            .checkMessageCode(phoneNum, code)
            .enqueue(NetCallback<MessageCodeCheckResponse>(false) {
                onChecked(code)
            }.onError {
                showError(it.message)
                stopLoading()
            })
    }

    private fun onChecked(code: String) {
        // With no action extra the screen behaves as login; for login the spinner keeps running
        // until login or register finishes.
        val action = intent.getIntExtra(LoginModel.KEY_ACTION, LoginModel.ACTION_LOGIN)
        if (action == LoginModel.ACTION_LOGIN) login(phoneNum, code)
        if (action == LoginModel.ACTION_RESET_PASSWORD) {
            // Confirm is usable again when the user comes back from the reset screen.
            stopLoading()
            startActivity(intentFor<ResetPasswordActivity>("mobile_phone" to phoneNum))
        }
    }

    fun login(mobile: String, code: String) {
        Net.retrofit.create(LoginApi::class.java)
            .login(mobile, code, "", 2)
            .enqueue(NetCallback<User>(false) { LoginModel().onLoginSuccess(it) }
                .onError {
                    // This error code sends the same number to register, and a newly registered
                    // user then goes through the same onLoginSuccess path as a login.
                    if (it.errorCode == "1015") {
                        register(phoneNum)
                    } else {
                        showError(it.message)
                        stopLoading()
                    }
                })
    }

    private fun register(mobile: String) {
        Net.retrofit.create(LoginApi::class.java)
            .register(mobile)
            .enqueue(NetCallback<User> { LoginModel().onLoginSuccess(it) }.onError {
                showError(it.message)
                stopLoading()
            })
    }

    /**
     * Internal so the countdown's finish handler can reach it; once the dialog reports the code
     * sent, the 60-second countdown starts again.
     */
    internal fun showPicDialog() {
        PicCodeDialog(this, phoneNum).toLogin {
            showMsg("验证码已发送")
            countDown.start()
        }
    }

    /**
     * 获取语音验证码
     */

    private fun getVoiceCode() {
        Net.retrofit.create(CheckCodeApi::class.java)
            .sendVoiceCode(phoneNum, 3)
            .enqueue(NetCallback<ResponseBody> { showMsg("语音验证码已发送，请注意接听") })
    }

    override fun onBackPressed() {
        // Leaving needs confirmation: only the positive button calls super.onBackPressed, and the
        // layout's back button routes here too.
        TipDialog(this)
            .message("短信验证码已发送，确认返回？")
            .positiveTxt("返回")
            .negativeTxt("再等等")
            .onPositive { super.onBackPressed() }
            .show()
    }

    private lateinit var phoneNum: String

    override fun buildView() = R.layout.activity_login_check
}
