/*
 * Routes a signed-in user to the next screen by the user's type and status, caching session fields
 * first where the route needs them. onLoginSuccess is the entry point for a login response,
 * including the auth-token login here. Each route starts its screen from the activity on top of
 * LifeCycle's stack, in a cleared new task, and then finishes that activity.
 */
package com.brarato.ui.activity.login.model

import android.content.Intent

import com.brarato.base.cache.UserCache
import com.brarato.base.context.LifeCycle
import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.common.UserManager
import com.brarato.service.entity.response.User
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.activity.login.RegisterActivity
import com.brarato.ui.activity.login.RegisterWaitingActivity

class LoginModel {

    companion object {
        const val KEY_ACTION = "action"
        const val ACTION_LOGIN = 0
        const val ACTION_RESET_PASSWORD = 1
    }

    /**
     * A null user, or any type/status pair not listed below, is ignored and the current screen
     * stays. For example, userType 1 goes to registration with status 1, to the waiting screen
     * with status 4, and nowhere with status 2. userType 2 or 3 goes to the main screen whatever
     * the status.
     */
    fun onLoginSuccess(user: User?) {
        if (user == null) {
            return
        }
        val status = user.status
        val userType = user.userType
        if (userType == 1 && status == 1) {
            toRegister(user)
            return
        }
        if (userType == 1 && status == 4) {
            toWait()
            return
        }
        if (userType == 2 || userType == 3) {
            toMain(user)
            return
        }
    }

    private fun toRegister(user: User) {
        saveUser(user)
        val activity = LifeCycle.stackTop()
        val intent = Intent(activity, RegisterActivity::class.java)
        // The registration screen gets the phone number and user id as extras.
        intent.putExtra("mobile_phone", user.mobilePhone)
        intent.putExtra("userId", user.id)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * Unlike the other two routes, this one does not call saveUser, so nothing is cached for a
     * user sent to the waiting screen.
     */
    private fun toWait() {
        val activity = LifeCycle.stackTop()
        val intent = Intent(activity, RegisterWaitingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    private fun toMain(user: User) {
        saveUser(user)

        UserManager.getInstance().refreshRequests()

        val activity = LifeCycle.stackTop()
        val intent = Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * Signs in with the one-tap token of the phone auth SDK (login type 3; the token goes as the
     * code).
     */
    fun loginByAuthToken(token: String) {
        // The other credential arguments are empty, and the response goes through onLoginSuccess,
        // so routing matches the other logins.
        Net.retrofit.create(LoginApi::class.java).login("", token, "", 3)
            .enqueue(NetCallback<User> { onLoginSuccess(it) })
    }

    /**
     * Stores the token and ids that toRegister and toMain rely on. A missing full photo URL is
     * stored as an empty string, and demo is true only when the mobile number equals the fixed
     * value below.
     */
    fun saveUser(user: User) {
        UserCache.saveToken(user.access_token)
        UserCache.userId = user.id
        UserCache.companyId = user.companyId
        UserCache.employeeId = user.employeeId
        UserCache.superFlag = user.superflag
        UserCache.photo = user.photoFull ?: ""
        UserCache.demo = user.mobilePhone == "10000000000"
    }


}
