/*
 * Wraps the bill detail requests of BillService for a screen that holds a Context and an
 * rxlifecycle LifecycleProvider. Each method builds a request Observable and subscribes it with
 * execute, passing the provider and a CommonSubscribe created without a progress indicator. The
 * caller's listener runs only from that subscriber's Consumer, which is called once per emitted
 * value. getBillInfo is the only method that combines two requests; the others send one request
 * each for void, revoke, notify or deadline change.
 */
package com.brarato.modules.billcenter.service.presenter

import android.content.Context
import com.trello.rxlifecycle3.LifecycleProvider
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.ext.execute
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.modules.billcenter.service.entity.response.PaymentZipResponse
import com.brarato.service.entity.response.EmptyResponse
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

class BillDetailModel(val context: Context, val provider: LifecycleProvider<*>) {

    /**
     * Created once per model, so every method below shares the same API proxy.
     */
    private val service: BillService = BaseHttpMethod.getInstance().create(BillService::class.java)

    fun getBillInfo(paymentId: Int, listener: (PaymentZipResponse) -> Unit) {
        // zip emits one PaymentZipResponse once both the info and the pays requests have emitted.
        // If either request fails, nothing is zipped and the listener is not called.
        val observable = Observable.zip(service.getPaymentInfo(paymentId.toLong()), service.getPaymentPays(paymentId.toLong()),
                BiFunction { infoResponse, paysResponse ->
                    PaymentZipResponse(infoResponse, paysResponse)
                })
        // The listener receives the combined info and pays results together, never just one of
        // them.
        observable.execute(provider,
                CommonSubscribe.newInstanceWithOutProgress(Consumer<PaymentZipResponse> { listener.invoke(it) }))
    }

    /**
     * 作废账单
     */
    fun voidBill(paymentId: Int, listener: () -> Unit) {
        val observable = service.voidBill(paymentId)
        observable.execute(provider,
                CommonSubscribe.newInstanceWithOutProgress(Consumer<Any> {
                    listener.invoke()
                }))
    }

    /**
     * 撤回账单
     */
    fun revokeBill(paymentId: Int, listener: () -> Unit) {
        val observable = service.revokeBill(paymentId)
        observable.execute(provider,
                CommonSubscribe.newInstanceWithOutProgress(Consumer<Any> {
                    listener.invoke()
                }))
    }

    /**
     * 发送消息
     */
    fun sendMessage(noticeId: Int, actionType: Int, useModel: Int, listener: () -> Unit) {
        // Request body for sendMessageForRecent: noticeIds is sent as a list, so a single id
        // becomes a one-element list such as [5].
        val map = hashMapOf<String, Any>()
        map["noticeIds"] = listOf(noticeId)
        map["actionType"] = actionType
        map["useModel"] = useModel
        val observable = service.sendMessageForRecent(map)
        observable.execute(provider,
                CommonSubscribe.newInstanceWithOutProgress(Consumer<Any> {
                    listener.invoke()
                }))
    }

    fun changeDeadline(id: Int, date: String, listener: () -> Unit) {
        // The date string is sent under the key deadLine exactly as given; no format check is done
        // here.
        val map = mapOf("deadLine" to date)
        val observable = service.changeDeadline(id, map)
        observable.execute(provider,
                CommonSubscribe.newInstanceWithOutProgress(Consumer<EmptyResponse> {
                    listener.invoke()
                }))
    }
}
