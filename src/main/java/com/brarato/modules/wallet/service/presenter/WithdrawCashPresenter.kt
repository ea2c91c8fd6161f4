/*
 * Fetches the two things the withdraw screen needs from WalletService: the bound bank cards and
 * the wallet balances. Each result goes straight to the matching view callback. Both requests are
 * bound to the lifecycle provider through execute. They are independent, so they may be issued in
 * either order.
 */
package com.brarato.modules.wallet.service.presenter

import android.content.Context
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.ext.execute
import com.brarato.modules.wallet.service.api.WalletService
import com.brarato.modules.wallet.service.enity.response.BankInfoResponse
import com.brarato.modules.wallet.service.enity.response.WalletProceedsInfo
import com.brarato.modules.wallet.service.presenter.view.WithdrawCashView
import com.trello.rxlifecycle3.LifecycleProvider
import io.reactivex.functions.Consumer

/** 提现页数据：绑定的银行卡、可提现金额。 */
class WithdrawCashPresenter(private val mContext: Context, private val mView: WithdrawCashView, provider: LifecycleProvider<*>) : BasePresenter<WithdrawCashView>(provider) {

    /**
     * Declared with get(), so create runs on every access and no service is stored in a field.
     */
    private val service get() = BaseHttpMethod.getInstance().create(WalletService::class.java)

    /**
     * The card list uses the subscriber variant without progress; the balances below use
     * newInstance.
     */
    fun getBankInfo() {
        service.banks.execute(provider, CommonSubscribe.newInstanceWithOutProgress(Consumer<List<BankInfoResponse>> { mView.getBanksSucceed(it) }))
    }

    fun getProceedInfo() {
        service.proceedsInfo.execute(provider, CommonSubscribe.newInstance(Consumer<WalletProceedsInfo> { mView.getProceedSucceed(it) }))
    }
}
