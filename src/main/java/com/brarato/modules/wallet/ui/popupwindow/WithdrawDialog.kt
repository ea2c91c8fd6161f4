/*
 * Withdraw confirmation dialog. show fills in the amount, wires cancel and submit, and returns
 * this object so the caller can keep it and dismiss it later. The password is passed on only when
 * it has 6 characters.
 */
package com.brarato.modules.wallet.ui.popupwindow

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.brarato.R
import com.brarato.base.utils.NumberUtils
import com.brarato.base.utils.ext.showError

/** 提现确认：显示金额，输入 6 位支付密码后回调。 */
class WithdrawDialog(context: Context, private val cash: Float) {

    private val dialog = Dialog(context).apply { setContentView(R.layout.dialog_withdraw) }

    fun show(onPassword: (String) -> Unit): WithdrawDialog {
        dialog.findViewById<TextView>(R.id.tv_amount).text = "￥" + NumberUtils.formatNum(cash.toDouble())
        val edit = dialog.findViewById<EditText>(R.id.edit_password)
        dialog.findViewById<TextView>(R.id.btn_cancel).setOnClickListener { dismiss() }
        dialog.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            val password = edit.text.toString()
            // The callback does not close the dialog; the caller closes it through dismiss.
            if (password.length != 6) showError("请输入6位支付密码") else onPassword(password)
        }
        dialog.show()
        return this
    }

    fun dismiss() {
        // Does nothing when the dialog is not showing.
        if (dialog.isShowing) dialog.dismiss()
    }
}
