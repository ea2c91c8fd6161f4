/*
 * Loads the user center's data and decides which follow-up screen to open. It fetches user and
 * company info together and passes the pair to the view, caching the company id. It fetches meter
 * types, drops duplicates and opens the meter list. It picks a wallet screen from the user's role
 * and account state. Each request takes a service from BaseHttpMethod, wraps it in a
 * CommonSubscribe that shows no progress, and runs it through execute with the fragment lifecycle
 * provider. The private success handlers are reached only through those subscribers.
 */
package com.brarato.modules.usercenter.service.presenter

import android.content.Context
import android.content.Intent
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.android.FragmentEvent
import com.brarato.base.cache.UserCache
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.SharedPreferencesUtils
import com.brarato.base.utils.ext.showError
import com.brarato.ext.execute
import com.brarato.modules.device.service.api.MeterRecorderService
import com.brarato.modules.device.ui.activity.meter.MetersActivity
import com.brarato.modules.usercenter.service.presenter.view.MineView
import com.brarato.modules.wallet.service.api.WalletService
import com.brarato.modules.wallet.service.enity.response.WalletAccountResponse
import com.brarato.modules.wallet.ui.activity.TradeRecorderActivity
import com.brarato.modules.wallet.ui.activity.WalletNotOpenActivity
import com.brarato.service.api.SettingsService
import com.brarato.service.entity.bean.MeterTypeBean
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.CompanyInfoResponse
import com.brarato.service.entity.response.MeterTypeResponse
import com.brarato.service.entity.response.UserInfoResponse
import com.brarato.service.entity.response.UserInfoZipResponse
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/**
 * mContext is used both for the shared preferences write and for every activity launch, so it must
 * stay valid until the last callback arrives.
 */
class MinePresenter  (private val mContext: Context,
                               provider: LifecycleProvider<FragmentEvent>,
                               private val mView: MineView): BasePresenter<MineView>(provider) {

    fun getAccountInfo() {
        val userInfo = BaseHttpMethod.getInstance().create(SettingsService::class.java).getUserInfo()
        val companyInfo = BaseHttpMethod.getInstance().create(SettingsService::class.java).getCompanyInfo()
        // zip emits only once both requests have produced a value, pairing the first of each. If
        // either request errors, the combined stream errors and getUserInfoZipSuccess never runs.
        val zipObservable = Observable.zip<UserInfoResponse, CompanyInfoResponse, UserInfoZipResponse>(userInfo, companyInfo,
                BiFunction { userInfoResponse, companyInfoResponse -> UserInfoZipResponse(userInfoResponse, companyInfoResponse) })
        val subscribe:CommonSubscribe<UserInfoZipResponse> = CommonSubscribe.newInstanceWithOutProgress(Consumer {
            getUserInfoZipSuccess(it)
        })
        execute(zipObservable,provider,subscribe)
    }


    /**
     * 获取个人信息的合并接口
     *
     * @param userInfoZipResponse
     */
    private fun getUserInfoZipSuccess(userInfoZipResponse: UserInfoZipResponse) {

        val userInfoResponse = userInfoZipResponse.userInfoResponse
        val companyInfoResponse = userInfoZipResponse.companyInfoResponse
        // The view receives the whole pair before the company id is cached and before the company
        // icon is checked.
        mView.showUserInfo(userInfoZipResponse)
        //这里缓存下公司ID
        SharedPreferencesUtils.put(mContext, "companyId", userInfoResponse.companyId)
        //公司认证后,图标高亮
        if (2 == companyInfoResponse.authStatus) {
            mView.showCompanyIconLight()
        }

    }


    /**
     * 获取抄表用的仪表类型
     */
    fun getMeterType() {
        val meterType = BaseHttpMethod.getInstance().create(MeterRecorderService::class.java).getMeterType()
        val subscribe:CommonSubscribe<CommonResponse<MeterTypeResponse>> = CommonSubscribe.newInstanceWithOutProgress(Consumer {
            getMeterTypeSucceed(it)
        })
        execute(meterType,provider,subscribe)
    }


    private fun getMeterTypeSucceed(r: CommonResponse<MeterTypeResponse>) {
        val data = r.data
        // An empty list shows the error and opens nothing, so MetersActivity never receives an
        // empty list from this path.
        if (data.isEmpty()) {
            showError("您未添加仪表，请先前往PC端添加")
            return
        }
        // The destructuring is positional: the fourth component is typeName and the fifth is
        // meterType, and they go into the bean in swapped order. Reordering the response's
        // properties would silently mix them up.
        val list = data.map { (_, _, _, typeName, meterType) ->
            MeterTypeBean(meterType, typeName)
         }

        // 去掉重复的仪表类型
        val resultList = ArrayList<MeterTypeBean>()
        // contains relies on MeterTypeBean.equals, and the first occurrence wins while order is
        // kept. For example, [A, B, A] becomes [A, B].
        list.forEach { if (!resultList.contains(it)) resultList.add(it) }

        val intent = Intent(mContext, MetersActivity::class.java)
        // The list travels as a serializable extra under the key "meterType", so MetersActivity
        // must read it back under the same key.
        intent.putExtra("meterType", resultList)
        mContext.startActivity(intent)
    }

    /**
     * 获取钱包账户状态
     */
    fun getWalletState() {
        // Users who are not super masters go straight to trade records with no request. Only a
        // super master triggers the account state check.
        if (!UserCache.isSuperMaster()) {
            mContext.startActivity<TradeRecorderActivity>()
        } else {
            val accountState = BaseHttpMethod.getInstance().create(WalletService::class.java).getAccountState()
            val subscribe = CommonSubscribe.newInstanceWithOutProgress(Consumer<WalletAccountResponse>{ getWalletStateSuccess(it) })
            execute(accountState,provider,subscribe)
        }
    }

    private fun getWalletStateSuccess(it: WalletAccountResponse) {
        // A null or empty card number counts as a wallet that is not open. Any other value opens
        // trade records.
        if (it.zyCardNo.isNullOrEmpty()) {
            mContext.startActivity<WalletNotOpenActivity>()
        } else {
            mContext.startActivity<TradeRecorderActivity>()
        }
    }
}
