/*
 * Income overview. Fetches WalletProceedsInfo on a request bound to this activity, then shows
 * total income as the notice and the withdrawable, pending and quick-arrival amounts as rows.
 */
package com.brarato.modules.wallet.ui.activity

import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.NumberUtils
import com.brarato.ext.execute
import com.brarato.modules.wallet.service.api.WalletService
import com.brarato.modules.wallet.service.enity.response.WalletProceedsInfo
import io.reactivex.functions.Consumer

/** 钱包收益概览。 */
class WalletActivity : BaseWalletInfoActivity() {

    override fun viewDidCreated() {
        setToolbar("我的收益")
        BaseHttpMethod.getInstance().create(WalletService::class.java).proceedsInfo
                .execute(this, CommonSubscribe.newInstance(Consumer<WalletProceedsInfo> {
                    // Clears earlier rows first, so a repeated result replaces the rows instead of
                    // stacking duplicates.
                    content.removeAllViews()
                    // The Float fields are widened to Double because formatNum is given a Double.
                    notice("累计收入 ￥" + NumberUtils.formatNum(it.total_income.toDouble()))
                    addRow("可提现金额", NumberUtils.formatNum(it.available_Vol.toDouble()))
                    addRow("待结算金额", NumberUtils.formatNum(it.readyPurchaseAmount.toDouble()))
                    addRow("可快速到账", NumberUtils.formatNum(it.canQuickBalance.toDouble()))
                }))
    }
}
