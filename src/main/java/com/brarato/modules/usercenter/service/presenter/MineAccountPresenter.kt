/*
 * Loads the user's profile and company data together to build the account form, then saves edits
 * back to the server. getUserInfo zips two requests so that the view's createForm runs once with
 * both results. submitAccountInfo reads the form and, if a photo is set, uploads it first and puts
 * the uploaded name into the map before sending the update. On success it sends
 * ModifyAccountEvent, shows a message and finishes the screen, so mContext must be an Activity.
 */
package com.brarato.modules.usercenter.service.presenter

import android.app.Activity
import android.content.Context
import com.trello.rxlifecycle3.LifecycleProvider
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.Bus
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.execute
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.modules.usercenter.service.api.UserService
import com.brarato.modules.usercenter.service.presenter.view.MineAccountView
import com.brarato.service.api.SettingsService
import com.brarato.service.entity.event.ModifyAccountEvent
import com.brarato.service.entity.response.CompanyInfoResponse
import com.brarato.service.entity.response.UserInfoResponse
import com.brarato.service.entity.response.UserInfoZipResponse
import com.brarato.service.image.Image
import com.brarato.service.image.Uploader
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MineAccountPresenter(private val mContext: Context, private val mView: MineAccountView, provider: LifecycleProvider<*>) : BasePresenter<MineAccountView>(provider) {


    /**
     * The zip emits only after both requests have emitted; if either fails, the zip fails and
     * createForm is not called.
     */
    fun getUserInfo() {

        val userObservable = BaseHttpMethod.getInstance().create(SettingsService::class.java).getUserInfo()
        val companyObservable = BaseHttpMethod.getInstance().create(SettingsService::class.java).getCompanyInfo()

        val zipObservable = Observable.zip<UserInfoResponse, CompanyInfoResponse, UserInfoZipResponse>(userObservable, companyObservable,
                BiFunction { userInfoResponse, companyInfoResponse -> UserInfoZipResponse(userInfoResponse, companyInfoResponse) })

        zipObservable.execute(provider, CommonSubscribe.newInstance(Consumer<UserInfoZipResponse> {
            mView.createForm(it)
        }))
    }



    /**
     *  修改信息
     */
    fun submitAccountInfo(form: Form) {
        // Nothing is submitted when extIsNotValid reports true.
        if (!form.extIsNotValid()) {
            form.getValue(false)
                    .subscribe { value -> submit(value) }
        }
    }

    /**
     * The map is changed in place: on the photo path, its photo entry goes from an Image to the
     * uploaded file name before the update is sent.
     */
    private fun submit(value: MutableMap<String, Any>) {

        //如果用户有换头像 头像参数不为null  请求
        val userService = BaseHttpMethod.getInstance().create(UserService::class.java)

        if (value["photo"] != null) {
            Uploader.defaultLoader()
                    .upload(mContext, Uploader.Prefix.avatar, value["photo"] as Image)
                    .flatMap {
                        // Only the first uploaded entry's name is used, and a null name throws
                        // here.
                        value["photo"] = it[0].name!!
                        // The update is subscribed on the io scheduler only after the upload has
                        // emitted.
                        userService.reviseUserInfo(value).subscribeOn(Schedulers.io())
                    }.execute(provider, CommonSubscribe.newInstance { submitSucceed() })
        } else {
            // Without a photo, the map is sent unchanged.
            userService.reviseUserInfo(value).execute(provider, CommonSubscribe.newInstance { submitSucceed() })
        }
    }


    /**
     * The event is sent before the Activity finishes; a context that is not an Activity throws at
     * the cast.
     */
    private fun submitSucceed() {
        Bus.send(ModifyAccountEvent())
        showMsg("修改成功")
        (mContext as Activity).finish()
    }


}
