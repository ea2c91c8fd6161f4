/*
 * Shows the customer creation form inside a form-screen base class, checks it when the confirm
 * button is pressed, and posts its values through the customer API. The form is built only in the
 * callback of SettingsDictionaries.ensure, so form fields are added after that step runs. A
 * successful response opens a dialog that can lead back to the main screen.
 */
package com.brarato.modules.customer.ui.activity

import android.content.Intent
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.widget.TitleBar
import com.brarato.common.SettingsDictionaries
import com.brarato.ext.execute
import com.brarato.ext.extCommonBackDialog
import com.brarato.ext.extDialog
import com.brarato.form.ext.extIsNotValid
import com.brarato.modules.customer.service.api.CustomerApi
import com.brarato.modules.customer.ui.form.create.CreateCustomForm
import com.brarato.service.entity.response.CreateCustomerResponse
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.base.BaseFormActivity
import io.reactivex.functions.Consumer
import org.jetbrains.anko.intentFor

class CreateCustomerActivity : BaseFormActivity() {

    override fun viewDidCreated() {
        super.viewDidCreated()

        // 主界面内容展示,包括数据的初始化
        nextButton.text = "创建客源"
        initTitleBar()

        // 在这里加入需要展示的 Form
        SettingsDictionaries.ensure(this) { CreateCustomForm.create(form) }
    }

    private fun initTitleBar() {
        titleBar.hideStateBar(!isImmersive)
        // Cancel does not close the screen directly; finish() is passed as the callback of the
        // back-confirmation dialog.
        titleBar.defaultWhiteStyle(this, "", "录入客源", "取消", null, TitleBar.TitleBarAction {
            // Ask for confirmation before leaving the form
            context.extCommonBackDialog(Consumer { finish() })
        })
    }

    override fun clickOnSure() {
        // An invalid form returns early, so no request is made.
        if(form.extIsNotValid()) {
            return
        }

        // Saving
        form
                .getValue(false)
                .bindToLifecycle(this)
                .subscribe { params ->
                    val api = BaseHttpMethod
                            .getInstance()
                            .create(CustomerApi::class.java)
                    // The API proxy is built anew on each submission inside the subscription, and
                    // execute ties the request to this activity; only the success path is handled
                    // here.
                    api.create(params)
                            .execute(this, CommonSubscribe.newInstance<CreateCustomerResponse>(Consumer { createCustomerSucceed() }))
                }
    }

    private fun createCustomerSucceed() {
        extDialog(context,
                "录入客源成功",
                "录入客源成功，您可以返回列表或继续录入",
                "继续创建",
                "返回",
                null,
                Consumer<String> {
                    // With CLEAR_TOP, an existing MainActivity is brought forward and the
                    // activities above it are removed; this screen is then finished explicitly.
                    startActivity(intentFor<MainActivity>().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    finish()
                },
                false)
    }
}
