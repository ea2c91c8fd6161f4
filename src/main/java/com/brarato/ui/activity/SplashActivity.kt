/*
 * Splash screen that decides where the app starts. onCreate first finishes at once when it is a
 * launcher relaunch on top of an existing task, then paints a flavor-dependent background and
 * migrates a legacy saved user and token into UserCache. After a two-second delay it refreshes the
 * access token: no token or a failed refresh leads to the login screen, a successful one to the
 * main screen, and both finish the splash.
 */
package com.brarato.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.annotation.ColorRes

import com.brarato.BuildConfig
import com.brarato.R
import com.brarato.base.cache.UserCache
import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ObjectWriter
import com.brarato.common.UserManager
import com.brarato.ext.findColor
import com.brarato.modules.usercenter.service.entity.response.TokenResponse
import com.brarato.service.entity.response.User
import com.brarato.ui.activity.login.PrimaryLoginActivity
import com.brarato.ui.activity.login.model.LoginApi
import com.brarato.ui.activity.login.model.LoginModel

import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {

    override fun buildView(): Int = R.layout.activity_splash_layout

    @ColorRes
    private fun backgroundColor(): Int {
        // The build flavor picks the splash color; any other flavor falls back to white.
        return when (BuildConfig.FLAVOR) {
            "YuduoduoSh" -> R.color.flavorYuduoduoSh
            else -> R.color.white
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Checked before the background and timer are set up, so a relaunch that finishes here
        // migrates nothing and posts no callback.
        if (isProcessAlive()) {
            finish()
            return
        }

        findViewById<RelativeLayout>(R.id.rl_whole)
                .setBackgroundColor(findColor(backgroundColor()))

        // Runs synchronously before the delayed refresh, so a token migrated here is the one
        // refreshToken checks.
        transferCache()

        handler.postDelayed({
            refreshToken()
        }, 2000)
    }

    // Its callbacks are removed at destroy, so a splash left early opens no screen afterwards.
    private val handler = Handler()

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    private fun transferCache() {
        if (UserCache.token.isEmpty()) {
            // Migration runs only when no token is cached and an old user object can be read; a
            // failed cast yields null and skips it.
            val user = ObjectWriter.read(this, "obj_user") as? User
            if (null != user) {
                LoginModel().saveUser(user)
                // Deleting the old object after saving keeps the migration from repeating on later
                // launches.
                ObjectWriter.delete(this, "obj_user")
                // The legacy token lives in its own preferences file and is copied into UserCache
                // alongside the user.
                val token = getSharedPreferences("share_data",
                        android.content.Context.MODE_PRIVATE)
                        .getString("KEY_TOKEN", "")
                UserCache.saveToken(token)
            }
        }
    }

    /**
     * 刷新token
     */
    private fun refreshToken() {
        if (UserCache.token.isEmpty()) {
            toLoginActivity()
            return
        }
        Net.getRetrofit().create(LoginApi::class.java).refreshToken()
                .enqueue(NetCallback<TokenResponse>(false) {
                    UserCache.saveToken(it?.access_token)
                    UserManager.getInstance().refreshRequests()
                    toMainActivity()
                }.onError {
                    toLoginActivity()
                })
    }

    private fun toLoginActivity() {
        startActivity<PrimaryLoginActivity>()
        finish()
    }

    private fun toMainActivity() {
        startActivity<MainActivity>()
        finish()
    }

    private fun isProcessAlive(): Boolean {
        // Example: tapping the launcher icon while the app runs in the background can start this
        // activity above existing ones; it is then not the task root and its intent is MAIN with
        // LAUNCHER, so this returns true and onCreate finishes, leaving the existing task in
        // front.
        if (!isTaskRoot) {
            if (intent?.hasCategory(Intent.CATEGORY_LAUNCHER) == true) {
                if (intent.action != null && intent.action == Intent.ACTION_MAIN) {
                    return true
                }
            }
        }
        return false
    }
}
