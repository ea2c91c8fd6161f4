/*
 * Shows the first login screen, offering password login or one-tap phone login through
 * PhoneNumberAuthHelper, whose token callbacks this activity receives as its TokenResultListener.
 * viewDidCreated sets up the helper, requests phone-state and storage permissions, and configures
 * the helper's authorization page. Tapping the one-tap button adds a custom "other number" link to
 * that page and asks for a token. A successful token is parsed from JSON and passed to LoginModel
 * on the main thread, while failures open LoginActivity unless the result code is one of two
 * ignored values. onStart replays a background zoom and re-enables the one-tap button that the tap
 * disabled.
 */
package com.brarato.ui.activity.login

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.LogUtil
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.showError
import com.brarato.ext.getFlavorName
import com.brarato.ext.requestPermission
import com.brarato.ui.activity.login.model.LoginModel
import com.brarato.ui.activity.login.model.PhoneAuthRes

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import org.jetbrains.anko.startActivity

/**
 * Registered under this router path so other modules can open the screen without a class
 * reference.
 */
@Route(path = "/userCenter/login")
class PrimaryLoginActivity : BaseActivity(), TokenResultListener{

    /**
     * Created in initPhoneAuth during viewDidCreated; authLogin, both token callbacks and
     * onDestroy assume it is already initialized.
     */
    private lateinit var phoneAuthHelper: PhoneNumberAuthHelper
    override fun buildView()= R.layout.activity_primary_login

    override fun viewDidCreated() {
        super.viewDidCreated()

        setImmersive()

        //初始化免登录
        initPhoneAuth()
        initDynamicView()

        //密码登录
        findViewById<TextView>(R.id.login_by_psd).setOnClickListener {
            startActivity<LoginPsdActivity>()
        }

        //免密登录
        findViewById<TextView>(R.id.login_no_psd).setOnClickListener {
            // Disabled so repeated taps don't fire several token requests while the authorization
            // page opens; onStart makes it clickable again when this screen returns.
            findViewById<TextView>(R.id.login_no_psd).isClickable = false
            authLogin()
        }

    }



    //点击免登录调起SDK授权页
    private fun authLogin() {
        // Clearing first keeps repeated taps from stacking duplicate custom views on the
        // authorization page.
        phoneAuthHelper.removeAuthRegisterViewConfig()
        // Places a fresh TextView from initDynamicView in the page body; tapping it closes the
        // helper's page and opens LoginActivity so another number can be used.
        phoneAuthHelper.addAuthRegistViewConfig("my_tv", AuthRegisterViewConfig.Builder()
            .setView(initDynamicView())
            .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
            .setCustomInterface {
                phoneAuthHelper.quitAuthActivity()
                startActivity<LoginActivity>()
            }.build()
        )
        // Asks for a token with a 5000 ms timeout; the outcome arrives through onTokenSuccess or
        // onTokenFailed.
        phoneAuthHelper.getLoginToken(5000)
    }

    /**
     * Builds white 16sp link text, right-aligned and vertically centered with a 15dp end margin;
     * each call returns a new view, because a view can only belong to one parent.
     */
    private fun initDynamicView(): TextView {
        val textView = TextView(applicationContext)
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        layoutParams.marginEnd = 15f.dpInt()
        textView.text = "其他手机号登录"
        textView.setTextColor(Color.WHITE)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        textView.layoutParams = layoutParams
        return textView
    }

    override fun onStart() {
        super.onStart()
        // Runs every time the screen becomes visible, so the zoom replays on each return.
        animateBg()

        findViewById<TextView>(R.id.login_no_psd).isClickable = true
    }

    /**
     * Scales the background image from 1.4x down to 1.0x on both axes together over 4000 ms.
     */
    private fun animateBg() {
        val objAnimX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_login_bg), "scaleX", 1.4F, 1.0F)
        val objAnimY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_login_bg), "scaleY", 1.4F, 1.0F)
        val animSet = AnimatorSet()
        animSet.setDuration(4000).play(objAnimX).with(objAnimY)
        animSet.start()
    }

    /**
     * Switches to the main thread before calling LoginModel, so the login call runs there whatever
     * thread delivered the token.
     */
    private fun login(token: String) {
        Observable.just("")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                LoginModel().loginByAuthToken(token)
            }
    }

    /**
     * Gets the shared helper with this activity as listener. The auth environment is checked only
     * after both permissions are granted; otherwise an error message is shown.
     */
    private fun initPhoneAuth() {
        phoneAuthHelper = PhoneNumberAuthHelper.getInstance(context, this)
        phoneAuthHelper.setDebugMode(false)
        //权限
        requestPermission(
            arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) { success ->
            if (success) {
                phoneAuthHelper.checkAuthEnvEnable()
            } else {
                "请允许相关权限".showError()
            }
        }

        // This builder sets the authorization page's texts, colours, sizes and vertical offsets;
        // the path strings name drawable resources.
        val uiConfigBuilder =
            AuthUIConfig.Builder().setLogBtnText("登录/注册")
                .setLogBtnBackgroundPath("bg_login_btn_auth") //设置导航返回按钮图片(需要开发者自己添加相应的图片)
                .setNavReturnImgPath("icon_white_back")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnTextSize(16)
                .setLogoImgPath("ic_login_mianmi")
                .setNavColor(Color.TRANSPARENT) //设置导航栏标题
                .setNavText("")
                .setNavTextSize(18) //设置导航栏标题按钮颜色
                .setNavTextColor(Color.WHITE)
                .setLogoHeight(124)
                .setLogoWidth(124)
                .setNumberSize(26)
                .setNumberColor(Color.WHITE)
                .setSloganHidden(true)
                .setPrivacyState(true)//隐私条款默认勾选
                .setCheckboxHidden(true)//隐私条款复选框隐藏
                .setLogoOffsetY(120)
                .setNumFieldOffsetY(250)
                .setLogBtnOffsetY(314)
                .setSwitchAccText("本机免密登录")
                .setSwitchAccTextSize(26)
                .setSwitchOffsetY(52)
                .setSwitchAccTextColor(Color.WHITE)
                .setSwitchClicker { }

        //设置协议
        val appName = "${getFlavorName()}隐私协议"
        // The flavor name goes into both the link title and the query string, so the privacy page
        // matches the current build.
        val protocolUrl =
            "https://www.privacy-site.example/wap/about/about-privacy?eAppName=${"Sample".toUpperCase()}&appName=${getFlavorName()}"
        // Continues the same builder, so the later setCheckboxHidden(false) overrides the earlier
        // true and the privacy checkbox is shown pre-checked.
        phoneAuthHelper.setAuthUIConfig(uiConfigBuilder
            .setAppPrivacyOne(appName, protocolUrl)
            .setAppPrivacyColor(Color.parseColor("#66FFFFFF"), Color.WHITE).setPrivacyState(true)
            .setCheckboxHidden(false)
            .setProtocolGravity(Gravity.CENTER_HORIZONTAL)
            .setUncheckedImgPath("ic_check_false")
            .setCheckedImgPath("ic_check_true").create())
    }

    /**
     * If this activity is on top of LifeCycle's stack, it goes straight to LoginActivity.
     * Otherwise a non-null message is parsed as PhoneAuthRes JSON. Codes -72931 and 200020 leave
     * everything as is, while any other code closes the helper's page and opens LoginActivity with
     * isShowAuthFailTip set.
     */
    override fun onTokenFailed(msg: String?) {
        Observable.just("")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _ ->
                if (LifeCycle.stackTop().localClassName == "ui.activity.login.PrimaryLoginActivity") {
                    //跳到普通登录页面
                    startActivity<LoginActivity>()
                    LogUtil.e("wsl", "失败1：" + msg)
                } else if (msg != null) {
                    try {
                        LogUtil.e("wsl", "失败2：" + msg)
                        val res = Gson().fromJson(msg, PhoneAuthRes::class.java)

                        if (res.code == "-72931" ||  res.code == "200020") {
                            return@subscribe
                        }

                        phoneAuthHelper.quitAuthActivity()
                        startActivity<LoginActivity>("isShowAuthFailTip" to true)
                    } catch (e: Exception) {
                        // A message that isn't valid JSON is handled the same way as a non-ignored
                        // failure code.
                        phoneAuthHelper.quitAuthActivity()
                        startActivity<LoginActivity>("isShowAuthFailTip" to true)
                    }
                }
            }
    }

    /**
     * Parses the token from the result JSON and logs in with it; a null result or null token does
     * nothing, and a parse error only prints its stack trace.
     */
    override fun onTokenSuccess(result: String?) {
        LogUtil.e("wsl", "success")
        result?.also {
            try {
                Gson().fromJson(it, PhoneAuthRes::class.java).token?.also { token ->
                    login(token)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {


        return super.onTouchEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the helper's resources once the base teardown has run.
        phoneAuthHelper.onDestroy()
    }
}
