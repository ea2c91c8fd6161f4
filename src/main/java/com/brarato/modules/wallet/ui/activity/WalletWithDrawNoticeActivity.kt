/*
 * Shows the withdrawal message handed in through actionStart, with a button that closes the
 * screen.
 */
package com.brarato.modules.wallet.ui.activity

import android.content.Context
import org.jetbrains.anko.startActivity

/** 提现申请已提交：显示服务端返回的说明。 */
class WalletWithDrawNoticeActivity : BaseWalletInfoActivity() {

    override fun viewDidCreated() {
        setToolbar("提现")
        // A null message, whether passed or missing, falls back to a fixed text.
        notice(intent.getStringExtra(EXTRA_MESSAGE) ?: "提现申请已提交")
        button("完成") { finish() }
    }

    companion object {
        private const val EXTRA_MESSAGE = "message"

        fun actionStart(context: Context, message: String?) {
            context.startActivity<WalletWithDrawNoticeActivity>(EXTRA_MESSAGE to message)
        }
    }
}
