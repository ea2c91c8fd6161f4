/*
 * Drives the house-potential detail screen. It loads the record and its follow-up list through
 * HouseDevelopApi after a permission check. It handles giving up a record and opens a bottom popup
 * to post a follow-up. Results go to HouseDevelopDetailView. Requests run through
 * execute(provider, ...), which ties them to the activity lifecycle. The popup is kept in a field
 * so a lifecycle subscription made at construction can dismiss it on destroy.
 */
package com.brarato.modules.customer.service.presenter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout

import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.android.ActivityEvent
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.ext.showError
import com.brarato.base.widget.popupwindow.PopupWindowManager
import com.brarato.common.UserManager
import com.brarato.ext.execute
import com.brarato.modules.customer.service.api.HouseDevelopApi
import com.brarato.modules.customer.service.presenter.view.HouseDevelopDetailView
import com.brarato.modules.customer.ui.popupwindow.HouseDevelopPopFollowUp
import com.brarato.modules.customer.ui.popupwindow.PopFollowUp
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.FollowUpInfoResponse
import com.brarato.service.entity.response.HouseDevelopInfo

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class HouseDevelopDetailPresenter(private val mContext: Context, private val mView: HouseDevelopDetailView, provider: LifecycleProvider<ActivityEvent>) : BasePresenter<HouseDevelopDetailView>(provider) {

    /**
     * This field is null until followUp first runs. Each call replaces it, so on destroy only the
     * most recently shown popup is dismissed.
     */
    private var mFollowUpWindow: PopupWindow? = null

    init {
        // The subscription is made during construction, so the dismissal is in place before
        // followUp can show any popup.
        dismissFollowUpOnDestroy(provider)
    }

    private fun dismissFollowUpOnDestroy(provider: LifecycleProvider<ActivityEvent>) {

        provider.lifecycle()
                .subscribe {
                    // The subscription sees every activity event, but only DESTROY acts. Identity
                    // comparison is valid because ActivityEvent is an enum.
                    if (it === ActivityEvent.DESTROY) {
                        //销毁时销毁窗口
                        if (mFollowUpWindow != null) {
                            // A popup that is still showing when its activity is destroyed would
                            // leak its window.
                            mFollowUpWindow!!.dismiss()
                        }
                    }
                }
    }

    fun getHouseDevelopFollows(id: Int) {
        // Without HOUSEPOTENTIAL_L the method returns silently and showFollows is never called.
        // The same applies to the refresh after a follow-up is posted.
        if (!UserManager.getInstance().hasPermission("HOUSEPOTENTIAL_L")) return
        val follows = BaseHttpMethod.getInstance().create(HouseDevelopApi::class.java).getHouseDevelopFollows(id)
        follows.execute(provider, CommonSubscribe.newInstanceWithOutProgress(
                Consumer<List<FollowUpInfoResponse>> {
                    mView.showFollows(it)
                }))
    }

    /**
     * 获取房源拓展信息
     */
    fun getHouseDevelopInfo(id: Int) {
        // Without HOUSEPOTENTIAL_R nothing loads, and neither showHouseDevelopInfo nor the local
        // fallback is called.
        if (!UserManager.getInstance().hasPermission("HOUSEPOTENTIAL_R")) return
        val houseDevelopInfo = BaseHttpMethod.getInstance().create(HouseDevelopApi::class.java).getHouseDevelopInfo(id)
        houseDevelopInfo.execute(provider, CommonSubscribe.newInstanceWithOutProgress(
                Consumer<HouseDevelopInfo> {
                    mView.showHouseDevelopInfo(it)
                },
                Consumer<Throwable> {
                    // Any request failure makes the view fall back to showLocalHouseDevelopInfo
                    // instead of leaving the screen empty.
                    mView.showLocalHouseDevelopInfo()
                }))
    }

    /**
     * 公转私,放弃跟进
     */
    fun giveUpFollow(info: HouseDevelopInfo) {
        // Only sourceType 1 counts as private. Any other value, such as 0 or 2, is treated as
        // public and sent to the transfer endpoint. A private record is given up by posting action
        // type 5 with a fixed comment.
        val observable: Observable<EmptyResponse> = if (info.sourceType != 1) { //公客
            BaseHttpMethod.getInstance().create(HouseDevelopApi::class.java)
                    .publicToPrivate(info.id)
        } else { //私客
            BaseHttpMethod.getInstance().create(HouseDevelopApi::class.java)
                    .action(mutableMapOf(
                            "actionType" to 5,
                            "comment" to "放弃跟进",
                            "housePotentialId" to info.id))
        }
        // Both branches yield Observable<EmptyResponse>, so one subscriber reports giveUpSucceed
        // for either path.
        observable.execute(provider, CommonSubscribe.newInstanceWithOutProgress(Consumer<EmptyResponse> {
            mView.giveUpSucceed()
        }))
    }

    /**
     * 跟进
     */
    fun followUp(id: Int, main: RelativeLayout) {
        // The popup fills the width of main, takes only the height it needs and sits at the bottom
        // with no offset. The returned window is stored so it can be dismissed on destroy.
        mFollowUpWindow = PopupWindowManager.getInstance().showPop(HouseDevelopPopFollowUp (object : PopFollowUp.IFollowUp {
            override fun follow(result: String, actionType: Int) {
                // Blank input shows an error and sends no request.
                if (result.isEmpty()) {
                    showError("请填写跟进记录")
                    return
                }
                // After the follow-up is posted, the list is reloaded through
                // getHouseDevelopFollows, so the new entry appears only if the user has
                // HOUSEPOTENTIAL_L.
                BaseHttpMethod.getInstance().create(HouseDevelopApi::class.java)
                        .action(mutableMapOf(
                                "actionType" to PopFollowUp.ACTION_FOLLOW,
                                "comment" to result,
                                "housePotentialId" to id))
                        .execute(provider, CommonSubscribe.newInstanceWithOutProgress(Consumer<EmptyResponse> {
                            //跟进成功后刷新跟进记录
                            getHouseDevelopFollows(id)
                        }))
            }
        }), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, main, Gravity.BOTTOM, 0, 0)
    }


}
