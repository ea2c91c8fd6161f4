/*
 * Fixed notice that the company wallet is not open, with a button that closes the screen.
 */
package com.brarato.modules.wallet.ui.activity

/** 公司钱包尚未开通（未绑定收款账户）时的说明页。 */
class WalletNotOpenActivity : BaseWalletInfoActivity() {

    override fun viewDidCreated() {
        setToolbar("钱包")
        notice("您的钱包尚未开通\n请联系管理员在PC端完成开通后使用")
        button("知道了") { finish() }
    }
}
