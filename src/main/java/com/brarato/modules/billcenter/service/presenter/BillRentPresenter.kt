/*
 * Loads a contract's move-out (unrent) bill breakdown and submits its settlement with proof
 * images. getUnrentDetail fetches the data on the main thread, bound to the presenter's lifecycle.
 * onNextGetUnrentDetailSucceed splits the items into received and paid-out lists with their totals
 * for BillRentView. stopRent picks one of four BillService endpoints from billType, paymentType
 * and the user's unrentApproval preference. On success, submitSucceed notifies listeners through
 * Bus and closes the hosting Activity.
 */
package com.brarato.modules.billcenter.service.presenter

import android.app.Activity
import android.content.Context
import com.trello.rxlifecycle3.LifecycleProvider
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.Bus
import com.brarato.base.utils.RxJavaUtils
import com.brarato.base.utils.ext.showMsg
import com.brarato.common.UserManager
import com.brarato.modules.billcenter.constant.RentFromWhereEnum
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.modules.billcenter.service.presenter.view.BillRentView
import com.brarato.modules.contract.service.entity.event.ContractInfoNotifyEvent
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.RentResponse
import com.brarato.service.entity.response.RentResponse.PrListBean
import com.brarato.service.image.Uploader
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer
import io.reactivex.functions.Consumer
import java.math.BigDecimal

class BillRentPresenter(private val mContext: Context,
                        private val mView: BillRentView,
                        provider: LifecycleProvider<*>
) : BasePresenter<BillRentView>(provider) {

    /**
     * 获取退租详情
     */
    fun getUnrentDetail(contractId: Int, isChangeUnRentTime: Boolean, rentEnd: String? = "") {
        val service = BaseHttpMethod.getInstance().create(BillService::class.java)

        // rentEnd is passed straight to the request. The default is "", and callers may pass null.
        // isChangeUnRentTime is only carried through to the success handler.
        service.getUnrentDetail(contractId, rentEnd)
                .compose(RxJavaUtils.observableToMain())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.newInstance(Consumer<RentResponse> { rentResponse ->

                    onNextGetUnrentDetailSucceed(rentResponse,isChangeUnRentTime)
                }))
    }

    /**
     * Runs for each successful detail response. The same response either rebuilds the whole form
     * or only updates the payment totals.
     */
    private fun onNextGetUnrentDetailSucceed(response: RentResponse,isChangeUnRentTime: Boolean) {
        val listIn = ArrayList<PrListBean>()
        val listOut = ArrayList<PrListBean>()
        var totalIn = BigDecimal("0.0")
        var totalOut = BigDecimal("0.0")

        for (bean in response.prList) {
            // Keeps the server amount in preAmount on every item, including items that land in
            // neither list.
            bean.preAmount = bean.amount
            // Only hasPay 1 (in) and 2 (out) are counted. Any other value is left out of both
            // lists and both totals. Example: amounts 100 (hasPay 1), 30 (hasPay 2) and 5 (hasPay
            // 0) give totalIn 100 and totalOut 30.
            when (bean.hasPay) {
                1 -> {
                    listIn.add(bean)
                    // Building the BigDecimal from the double's string form adds the printed
                    // value, such as 0.1, rather than its exact binary expansion. The sum is
                    // converted back to double only when it reaches the view.
                    totalIn = totalIn.add(BigDecimal(bean.amount.toString()))
                }
                2 -> {
                    listOut.add(bean)
                    totalOut = totalOut.add(BigDecimal(bean.amount.toString()))
                }
                else -> {

                }
            }
        }
        mView.setPreListIn(listIn)
        mView.setPreListOut(listOut)

        //分割选择时间调用和实际底部付款方式的显示
        if (isChangeUnRentTime) {
            // After a rent-end time change, only the payment totals are refreshed; the form
            // already built is kept.
            mView.refreshPayment(totalIn.toDouble(), totalOut.toDouble())
        } else {
            mView.createFormBillRent(response, totalIn.toDouble(), totalOut.toDouble())
        }
    }

    /**
     * 停租结束当前账单 stopRent
     * 退租结账 checkoutunrent
     * 退租申请 unrent
     * 退租 refund
     */
    fun stopRent(values: Map<String, Any>, paymentType: RentFromWhereEnum, billType:Int) {
        // A null anywhere in this chain gives null, and the branches below treat null the same as
        // any value other than 1.
        val unrentApproval = UserManager.getInstance().preference?.fmContract?.unrentApproval

        // billType 5 always goes to stopRent, whatever paymentType or the approval setting says.
        val service = when(billType) {
            5 -> SubmitValueWithImagesToServer.Service<EmptyResponse> {
                BaseHttpMethod.getInstance().create(BillService::class.java).stopRent(it)
            }
            else -> when (paymentType) {
                // With approval set to 1, RENT_CHECK goes to checkoutunrent and CHECK goes to
                // unrent. Otherwise RENT_CHECK goes to stopRent and CHECK goes to refund.
                RentFromWhereEnum.RENT_CHECK ->
                    if (unrentApproval == null || unrentApproval != 1)
                        SubmitValueWithImagesToServer.Service<EmptyResponse> {
                            BaseHttpMethod.getInstance().create(BillService::class.java).stopRent(it)
                        } else
                        SubmitValueWithImagesToServer.Service<EmptyResponse> {
                            BaseHttpMethod.getInstance().create(BillService::class.java).checkoutunrent(it)
                        }
                RentFromWhereEnum.CHECK ->
                    if (unrentApproval == null || unrentApproval != 1) {
                        SubmitValueWithImagesToServer.Service<EmptyResponse> {
                            BaseHttpMethod.getInstance().create(BillService::class.java).refund(it)
                        }
                    } else {
                        SubmitValueWithImagesToServer.Service<EmptyResponse> {
                            BaseHttpMethod.getInstance().create(BillService::class.java).unrent(it)
                        }
                    }
            }
        }
        // BaseSubmiter sends values through the chosen service with images under the "proofImages"
        // key and the billproof upload prefix. Only a successful submit reaches submitSucceed.
        BaseSubmiter.submit(mContext, values, service,
                BaseSubmiter.ISubmitSucceed { submitSucceed(paymentType) },
                null,
                null,
                1,
                BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof))

    }

    /**
     * mContext must be an Activity, or the cast before finish() throws. The message depends only
     * on paymentType: RENT_CHECK shows the refund-success text, and every other value shows the
     * checkout-success text.
     */
    private fun submitSucceed(paymentType: RentFromWhereEnum) {
        showMsg(if (paymentType == RentFromWhereEnum.RENT_CHECK) "退租成功" else "结账成功")
        Bus.send(ContractInfoNotifyEvent())
        (mContext as Activity).finish()
    }

}
