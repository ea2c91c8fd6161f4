/*
 * Drives the bill settlement screen. The get methods load receivable, refund or deposit-refund
 * data into BillSettlementView, first setting the title and then building the form. The submit
 * methods send the filled form values with proof images to the matching BillService endpoint.
 * Every successful submit ends in the same success dialog.
 */
package com.brarato.modules.billcenter.service.presenter

import android.content.Context
import com.trello.rxlifecycle3.LifecycleProvider
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.ext.execute
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.billcenter.service.entity.response.PaymentRefundResponse
import com.brarato.modules.billcenter.service.presenter.view.BillSettlementView
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.image.Uploader
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer
import io.reactivex.functions.Consumer

class BillSettlementPresenter(private val mContext: Context,
                              private val mView: BillSettlementView,
                              provider: LifecycleProvider<*>
) : BasePresenter<BillSettlementView>(provider) {

    fun getPaymentInfo(paymentId: Long) {
        val service = BaseHttpMethod.getInstance().create(BillService::class.java)
        // execute runs the request with the presenter's lifecycle provider, so the callback is
        // tied to the screen's lifecycle.
        execute(service.getPaymentInfo(paymentId), provider,
                CommonSubscribe.newInstance(Consumer<PaymentInfoResponse> {
                    // The title is set from the response's hasPay before the receivable form is
                    // built from the same response.
                    mView.showTitleName(it.hasPay)
                    mView.createFormReceivable(it)
                }))
    }

    fun getPaymentRefundInfo(contractId: Long) {
        val service = BaseHttpMethod.getInstance().create(BillService::class.java)
        execute(service.getPaymentRefund(contractId), provider,
                CommonSubscribe.newInstance(Consumer<PaymentRefundResponse> {

                    // Refund forms pass a fixed -1 as the title value instead of a server hasPay,
                    // so the view can tell them apart from receivables.
                    mView.showTitleName(-1)
                    mView.createFormRefund(it)
                }))
    }
    //退押金接口
    fun getPaymentRefundDepositInfo(contractId: Long) {
        // Uses the same view calls as getPaymentRefundInfo and differs only in the endpoint, so
        // both produce the same refund form.
        val service = BaseHttpMethod.getInstance().create(BillService::class.java)
        execute(service.getPaymentRefundDeposit(contractId), provider,
                CommonSubscribe.newInstance(Consumer<PaymentRefundResponse> {
                    mView.showTitleName(-1)
                    mView.createFormRefund(it)
                }))
    }

    fun submitReceivable(values: Map<String, Any>) {
        // Same submit setup as the two refund submits below: "proofImages" key, billproof prefix,
        // and success routed to submitSucceed. Only the endpoint changes.
        BaseSubmiter.submit(mContext, values,
                SubmitValueWithImagesToServer.Service {
                    BaseHttpMethod.getInstance().create(BillService::class.java).paymentReceived(it)
                },
                BaseSubmiter.ISubmitSucceed { submitSucceed() },
                null, null,
                1, BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof))
    }

    fun submitRefund(values: Map<String, Any>) {
        // Pairs with the form built by getPaymentRefundInfo.
        BaseSubmiter.submit(mContext, values,
                SubmitValueWithImagesToServer.Service {
                    BaseHttpMethod.getInstance().create(BillService::class.java).paymentRefundReceived(it)
                },
                BaseSubmiter.ISubmitSucceed { submitSucceed() },
                null, null, 1,
                BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof))
    }
    //退款成功接口
    fun submitRefundDepositReceived(values: Map<String, Any>) {
        // Pairs with the form built by getPaymentRefundDepositInfo.
        BaseSubmiter.submit(mContext, values,
                SubmitValueWithImagesToServer.Service {
                    BaseHttpMethod.getInstance().create(BillService::class.java).paymentRefundDepositReceived(it)
                },
                BaseSubmiter.ISubmitSucceed { submitSucceed() },
                null, null, 1,
                BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof))
    }

    /**
     * Unlike BillRentPresenter, success here only shows a dialog. It neither finishes the screen
     * nor posts a Bus event.
     */
    private fun submitSucceed() {
        mView.showSubmitSuccessDialog()
    }

}
