/*
 * Collects a registration application through a RecyclerView-backed form for the phone number and
 * user id passed in the intent. The form is built before the city list loads, and the cities are
 * then added to it. On submit, the form values are sent to LoginApi together with the phone
 * number, and success moves the user to RegisterWaitingActivity.
 */
package com.brarato.ui.activity.login

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brarato.R
import com.brarato.base.cache.UserCache
import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.dialog.TipDialog
import com.brarato.ui.activity.login.form.RegisterForm
import com.brarato.ui.activity.login.model.CityModel
import com.brarato.ui.activity.login.model.LoginApi

import org.jetbrains.anko.startActivity

class RegisterActivity : BaseActivity() {

    override fun buildView() = R.layout.activity_register

    private lateinit var form: RegisterForm
    private var phoneNum: String = ""
    /**
     * Defaults to 0 when the intent carries no userId extra.
     */
    private var userId: Int = 0

    override fun viewDidCreated() {

        setToolbar("注册申请")

        form = RegisterForm(this, findViewById<RecyclerView>(R.id.recyclerView))
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        //接受手机号
        phoneNum = intent.getStringExtra("mobile_phone")
        userId = intent.getIntExtra("userId", 0)

        findViewById<TextView>(R.id.saveBtn).setOnClickListener {
            onSubmitClick()
        }

        form.create()

        //加载城市列表
        getCityList()
    }

    private fun getCityList() {
        CityModel(this, this).getCityList {
            // Requested after form.create(), so the form already exists when the cities are
            // inserted.
            form.insertCityElement(it)
        }
    }

    private fun onSubmitClick() {
        // A null from getValues skips the submit entirely.
        form.getValues()?.also {
            submit(it)
        }
    }

    private fun submit(value: MutableMap<String, Any>) {
        // Overwrites any form entry under linkManTel with the phone number from the intent.
        value["linkManTel"] = phoneNum
        Net.retrofit.create(LoginApi::class.java).submitApproveInfo(
            userId,
            value
        ).enqueue(NetCallback {
            "提交成功".showMsg()
            startActivity<RegisterWaitingActivity>()
            // Finishing removes the form from the back stack once the submit succeeds.
            finish()
        })
    }

    override fun onStop() {
        super.onStop()

        // Clears the cached user whenever this screen stops, including when the waiting screen
        // opens.
        UserCache.clear()
    }

    override fun onBackPressed() {

        // Back only leaves after the user confirms in the dialog; the negative button runs the
        // default back behavior.
        TipDialog(this)
            .title("提示")
            .message("您还未完成注册，是否确认退出？")
            .negativeTxt("确认退出")
            .positiveTxt("继续注册")
            .onNegative { super.onBackPressed() }
            .show()

    }

}
