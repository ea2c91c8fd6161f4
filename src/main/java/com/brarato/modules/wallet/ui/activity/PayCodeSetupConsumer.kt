/*
 * Consumer that opens a dialog for setting the pay password, whatever string it receives. It
 * reuses the withdraw dialog layout, hiding the amount line and showing the second password field.
 * On submit the input must be 6 characters and match the confirmation. Only then is the MD5 of the
 * password posted as transpw to WalletService.setPayCode.
 */
package com.brarato.modules.wallet.ui.activity

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.MD5
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.modules.wallet.service.api.WalletService
import com.brarato.service.entity.response.EmptyResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/** 设置支付密码：输入两次 6 位密码，一致后以 MD5 提交。 */
class PayCodeSetupConsumer(private val activity: Activity) : Consumer<String> {

    /**
     * The received string is ignored; each call builds and shows a new dialog.
     */
    override fun accept(t: String) {
        val dialog = Dialog(activity).apply { setContentView(R.layout.dialog_withdraw) }
        dialog.findViewById<TextView>(R.id.tv_title).text = "设置支付密码"
        dialog.findViewById<TextView>(R.id.tv_amount).visibility = View.GONE
        val first = dialog.findViewById<EditText>(R.id.edit_password)
        val again = dialog.findViewById<EditText>(R.id.edit_password_again).apply { visibility = View.VISIBLE }
        dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.btn_submit).setOnClickListener {
            val password = first.text.toString()
            when {
                // Length is checked before equality; e.g. "12345" reports the length error
                // whatever the confirmation holds.
                password.length != 6 -> showError("请输入6位支付密码")
                // e.g. "123456" against "123465" passes the length check and fails here.
                password != again.text.toString() -> showError("两次输入的密码不一致")
                else -> BaseHttpMethod.getInstance().create(WalletService::class.java)
                        .setPayCode(mapOf("transpw" to MD5.getMD5(password)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CommonSubscribe.newInstance(Consumer<EmptyResponse> {
                            // Dismissal happens only here, so after a failed request the dialog
                            // stays open with the input kept.
                            showMsg("支付密码设置成功")
                            dialog.dismiss()
                        }))
            }
        }
        dialog.show()
    }
}
