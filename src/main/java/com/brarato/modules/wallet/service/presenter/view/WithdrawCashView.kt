/*
 * Callbacks through which the withdraw presenter delivers the bound bank cards, which may be null,
 * and the wallet balances.
 */
package com.brarato.modules.wallet.service.presenter.view

import com.brarato.modules.wallet.service.enity.response.BankInfoResponse
import com.brarato.modules.wallet.service.enity.response.WalletProceedsInfo

interface WithdrawCashView {
    fun getBanksSucceed(banks: List<BankInfoResponse>?)
    fun getProceedSucceed(r: WalletProceedsInfo)
}
