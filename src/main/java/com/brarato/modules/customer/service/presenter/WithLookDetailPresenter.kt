/*
 * Drives the viewing-detail screen. It loads a customer's info and follow-up records into the
 * view, shows a bottom popup for adding a follow-up, and either gives up the customer or makes
 * them private. Every request goes through execute with the lifecycle provider. A posted follow-up
 * triggers a reload of the follow list, and a finished give-up is reported to the view through
 * giveUpSucceed. The popup is kept in mFollowUpWindow so it can be closed when the activity is
 * destroyed.
 */
package com.brarato.modules.customer.service.presenter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.ext.showError
import com.brarato.base.widget.popupwindow.PopupWindowManager
import com.brarato.ext.execute
import com.brarato.modules.customer.service.api.CustomerApi
import com.brarato.modules.customer.service.presenter.view.WithLookDetailView
import com.brarato.modules.customer.ui.popupwindow.PopFollowUp
import com.brarato.service.entity.response.CustomerInfo
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.FollowUpInfoResponse
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * 带看详情：客源信息、跟进记录、跟进、放弃/转私客。
 */
class WithLookDetailPresenter(private val mContext: Context, private val mView: WithLookDetailView, provider: LifecycleProvider<ActivityEvent>) : BasePresenter<WithLookDetailView>(provider) {

    private var mFollowUpWindow: PopupWindow? = null
    /**
     * This is a getter, so each call asks BaseHttpMethod to create the service again.
     */
    private val api: CustomerApi get() = BaseHttpMethod.getInstance().create(CustomerApi::class.java)

    init {
        // Only the most recent popup is dismissed, because followUp overwrites mFollowUpWindow
        // each time it is called.
        provider.lifecycle().subscribe { if (it === ActivityEvent.DESTROY) mFollowUpWindow?.dismiss() }
    }

    fun getCustomerInfo(id: Int) {
        // The API takes a Long id, so the Int id is widened here and in the other calls.
        api.info(id.toLong()).execute(provider, CommonSubscribe.newInstanceWithOutProgress(Consumer<CustomerInfo> {
            mView.customerInfo(it)
        }))
    }

    fun getFollowList(id: Int) {
        api.followList(id.toLong()).execute(provider, CommonSubscribe.newInstanceWithOutProgress(Consumer<List<FollowUpInfoResponse>> {
            mView.followList(it.toMutableList())
        }))
    }

    fun followUp(id: Int, main: RelativeLayout) {
        mFollowUpWindow = PopupWindowManager.getInstance().showPop(PopFollowUp(object : PopFollowUp.IFollowUp {
            override fun follow(result: String, actionType: Int) {
                // An empty note shows an error and sends no request.
                if (result.isEmpty()) {
                    showError("请填写跟进记录")
                    return
                }
                // On success the follow list is fetched again, so the new record appears.
                api.action(mapOf("actionType" to actionType, "comment" to result, "flatmatePotentialId" to id))
                        .execute(provider, CommonSubscribe.newInstanceWithOutProgress(Consumer<EmptyResponse> { getFollowList(id) }))
            }
        }), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, main, Gravity.BOTTOM, 0, 0)
    }

    /**
     * recourceType 1 是私客：记一条放弃跟进（actionType 5）；否则是公客：转为私客。
     */
    fun giveUpFollow(recourceType: Int, id: Int) {
        // Both branches produce the same response type, so one success path serves both.
        val observable: Observable<EmptyResponse> = if (recourceType == 1) {
            api.action(mapOf("actionType" to 5, "comment" to "放弃跟进", "flatmatePotentialId" to id))
        } else {
            api.publicToPrivate(id.toLong())
        }
        observable.execute(provider, CommonSubscribe.newInstance(Consumer<EmptyResponse> { mView.giveUpSucceed() }))
    }
}
