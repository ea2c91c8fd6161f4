/*
 * Shows a contract's signing QR image and link, fetched once when the view is created. sendNotice
 * sends the SMS invitation from the button, and also once on opening when the sendMsg extra is
 * true. Both requests use the contractId extra, which is 0 when absent.
 */
package com.brarato.modules.contract.ui.activity

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.execute
import com.brarato.modules.contract.service.api.ContractApi
import com.brarato.modules.contract.service.entity.QrResponse
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Online signing: shows the signing QR code of a contract for the tenant to scan, and sends the
 * SMS invitation (at once when "sendMsg", again on demand).
 */
class QrCodeActivity : BaseActivity() {

    private val contractId by lazy { intent.getIntExtra("contractId", 0) }
    private val api by lazy { BaseHttpMethod.getInstance().create(ContractApi::class.java) }

    override fun buildView() = R.layout.activity_qr_code

    override fun viewDidCreated() {
        setToolbar("线上签约")
        // The image is loaded into img_qr with Glide. A null url leaves the link text empty.
        api.getQrCode1(contractId).execute(this, CommonSubscribe.newInstance(Consumer<QrResponse> { qr ->
            Glide.with(this).load(qr.qrCodeUrl).into(findViewById<ImageView>(R.id.img_qr))
            findViewById<TextView>(R.id.tv_link).text = qr.url ?: ""
        }))
        findViewById<Button>(R.id.btn_next).setOnClickListener { sendNotice() }
        if (intent.getBooleanExtra("sendMsg", false)) sendNotice()
    }

    private fun sendNotice() {
        // Success means an HTTP 2xx status. A non-2xx reply and a thrown exception both show the
        // failure message. bindToLifecycle drops the result once the screen is gone.
        Observable.fromCallable { api.sendNotice(contractId).execute().isSuccessful }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({ if (it) showMsg("签约邀请短信已发送") else showError("短信发送失败") }, { showError("短信发送失败") })
    }
}
