/*
 * Loads the company record into an editable form and writes the edited values back. getCompanyInfo
 * fetches the company and hands it to the view's createForm. Once the form passes its check,
 * submitAptInfo reads the values and sends them as the update body, then shows a message and
 * finishes the screen, which requires mContext to be an Activity.
 */
package com.brarato.modules.usercenter.service.presenter

import android.app.Activity
import android.content.Context
import com.trello.rxlifecycle3.LifecycleProvider
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.execute
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.modules.usercenter.service.api.UserService
import com.brarato.modules.usercenter.service.presenter.view.MineAptView
import com.brarato.service.api.SettingsService
import com.brarato.service.entity.response.CompanyInfoResponse
import io.reactivex.functions.Consumer

class MineAptPresenter(private val mContext: Context, private val mView: MineAptView, provider: LifecycleProvider<*>) : BasePresenter<MineAptView>(provider) {

    fun getCompanyInfo() {

        val companyObservable = BaseHttpMethod.getInstance().create(SettingsService::class.java).getCompanyInfo()

        // createForm runs only when the request emits a response.
        companyObservable.execute(provider, CommonSubscribe.newInstance(Consumer<CompanyInfoResponse> {
            mView.createForm(it)
        }))

    }

    fun submitAptInfo(form: Form) {
        // Invalid forms send no request.
        if (!form.extIsNotValid()) {

            form.getValue(false)
                    .subscribe { map ->
                        val companyObservable = BaseHttpMethod.getInstance().create(UserService::class.java).reviseCompanyInfo(map)
                        // The response body is ignored; any emitted value counts as success.
                        companyObservable.execute(provider, CommonSubscribe.newInstance(Consumer<Any> {
                            showMsg("修改成功")
                            (mContext as Activity).finish()
                        }))

                    }
        }
    }
}
