/*
 * Detail page for one trade, passed as a Serializable extra; actionStart opens it with that extra.
 */
package com.brarato.modules.wallet.ui.activity

import android.content.Context
import com.brarato.base.utils.NumberUtils
import com.brarato.modules.wallet.service.enity.response.TradeResponse
import org.jetbrains.anko.startActivity

/** 收款记录详情。 */
class WalletInformationActivity : BaseWalletInfoActivity() {

    override fun viewDidCreated() {
        setToolbar("交易详情")
        // Without the extra, the method returns early and the screen keeps only its title.
        val trade = intent.getSerializableExtra(EXTRA_TRADE) as TradeResponse? ?: return
        // tradeType 1 gets "+" and any other type gets "-"; e.g. type 2 with amount 50.0 shows "-"
        // before the formatted 50.
        notice((if (trade.tradeType == 1) "+" else "-") + NumberUtils.formatNum(trade.amount))
        addRow("交易类型", trade.tradeTypeStr)
        addRow("交易说明", trade.title)
        addRow("交易时间", trade.tradeTime)
        addRow("余额", NumberUtils.formatNum(trade.balance))
        addRow("备注", trade.remark)
    }

    companion object {
        private const val EXTRA_TRADE = "trade"

        fun actionStart(context: Context, trade: TradeResponse) {
            context.startActivity<WalletInformationActivity>(EXTRA_TRADE to trade)
        }
    }
}
