/*
 * The bookkeeping screen builds the account form once the settings dictionaries are ready. On
 * submit it validates the form, collects its values and hands them to BaseSubmiter. Along with
 * them goes an image key that maps proofImages to the billproof upload prefix, and the service
 * call is addBills. Cancelling opens the shared back dialog. A successful submit shows a message
 * and closes the activity.
 */
package com.brarato.ui.fragment.account

import com.brarato.base.mvp.BasePresenter
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.TitleBar
import com.brarato.common.SettingsDictionaries
import com.brarato.ext.extCommonBackDialog
import com.brarato.form.ext.extIsNotValid
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.service.image.Uploader
import com.brarato.ui.form.create.CreateAccountForm
import com.brarato.ui.fragment.BaseFormWithTitleFragment
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer
import io.reactivex.functions.Consumer
import me.yokeyword.fragmentation.ISupportFragment
import okhttp3.ResponseBody

/**
 * 记账：填写归属、收支、费用项、支付信息与凭证，凭证图片上传后提交账单。
 */
class AccountFragment : BaseFormWithTitleFragment<Any, BasePresenter<Any>>() {

    override fun createPresenter(): BasePresenter<Any>? = null

    override fun setTitleBar(titleBar: TitleBar) {
        // The right action opens the shared back dialog; the activity is finished from the
        // dialog's callback.
        titleBar.defaultWhiteStyle(context, "", "记账", "取消", null, TitleBar.TitleBarAction {
            context.extCommonBackDialog(Consumer { context.finish() })
        })
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        setNextButton("提交")
        // The form offers the banks kept on the device; the first time they are fetched and kept.
        SettingsDictionaries.ensure(this) { CreateAccountForm.create(this, form) }
    }

    override fun clickNext() {
        // Nothing is collected or sent while the form does not pass validation.
        if (form.extIsNotValid()) return
        // Values are gathered asynchronously, and the stream is bound to the fragment lifecycle.
        form.getValue(false).compose(bindToLifecycle()).subscribe { values ->
            BaseSubmiter.submit(context, values,
                    SubmitValueWithImagesToServer.Service<ResponseBody> { BaseHttpMethod.getInstance().create(BillService::class.java).addBills(it) },
                    BaseSubmiter.ISubmitSucceed<ResponseBody> {
                        showMsg("记账成功")
                        context.finish()
                    }, null, null, 1,
                    BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof))
        }
    }

    companion object {
        fun newInstance(): ISupportFragment = AccountFragment()
    }
}
