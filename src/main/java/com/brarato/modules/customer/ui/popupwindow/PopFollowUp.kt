/*
 * Shows a follow-up dialog with the given title, built on the context from LifeCycle.stackTop()
 * and the pop_follow_up layout. On submit, the entry is trimmed and handed to the listener with
 * ACTION_FOLLOW. The popup closes only when the trimmed text is non-empty. Cancel dismisses
 * without calling the listener.
 */
package com.brarato.modules.customer.ui.popupwindow

import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.base.widget.popupwindow.BasePop

/**
 * 跟进弹窗：填写跟进记录后交给 [IFollowUp]；记录为空时弹窗保留，由接收方提示。
 */
open class PopFollowUp(private val listener: IFollowUp, private val title: String = "客源跟进") :
        BasePop(LifeCycle.stackTop(), R.layout.pop_follow_up) {

    interface IFollowUp {
        fun follow(result: String, actionType: Int)
    }

    override fun initPop(contentView: View, popupWindow: PopupWindow) {
        contentView.findViewById<TextView>(R.id.tv_title).text = title
        val edit = contentView.findViewById<EditText>(R.id.edit_content)
        contentView.findViewById<View>(R.id.btn_cancel).setOnClickListener { popupWindow.dismiss() }
        contentView.findViewById<View>(R.id.btn_submit).setOnClickListener {
            val text = edit.text.toString().trim()
            // The listener is called before the empty check, so it also receives blank input such
            // as "   " as an empty string.
            listener.follow(text, ACTION_FOLLOW)
            if (text.isNotEmpty()) popupWindow.dismiss()
        }
    }

    companion object {
        /** 跟进记录的 actionType（5 为放弃跟进）。 */
        const val ACTION_FOLLOW = 6
    }
}
