/*
 * Builds the styled, partly clickable texts for the login screens: a privacy-policy line, a
 * resend-code link and a sent-to-phone hint. ClickSpan forwards taps to a caller's lambda and
 * draws in the paint's link colour, with underlining optional. The first two methods also set
 * LinkMovementMethod on the TextView, without which ClickableSpan taps are not delivered.
 */
package com.brarato.ui.activity.login.model

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.brarato.R
import com.brarato.base.context.AppProvider
import com.brarato.ext.getFlavorName

class SpanModel {
    class ClickSpan(private val isUnderlineText: Boolean, val listener: () -> Unit) : ClickableSpan() {

        override fun onClick(widget: View) {
            listener()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = isUnderlineText
        }

    }

    fun setPrivacyPolicy(textView: TextView, listener: () -> Unit) {
        // Only the last four characters, the policy name, become clickable and white. The range is
        // counted from the end, so it stays right whatever the flavor name's length.
        val privacyHint = "注册即代表同意 ${getFlavorName(AppProvider.context)} 隐私协议"
        val privacyPolicyStart = privacyHint.length - 4
        val privacyPolicyEnd = privacyHint.length
        SpannableString(privacyHint).apply {
            setSpan(ClickSpan(true, listener), privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(Color.WHITE), privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = this
        }
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 重发短信验证码
     */
    fun reSend(textView: TextView, reSendListener: () -> Unit) {
        val reSendHint = "重发短信验证码"
        SpannableString(reSendHint).apply {
            // The hint is seven characters long, so the range 0 to 7 makes the whole text the
            // resend link.
            setSpan(ClickSpan(false, reSendListener), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, reSendHint.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = this
        }
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 设置手机号码
     */
    fun setPhoneTip(textView: TextView, phoneNum: String) {
        val phoneHint = "已发送6位验证码至 "
        // Inserting at 3 and then at 8 (the second index already counts the first space) groups an
        // 11-digit number as 3-4-4, so 12345678901 becomes 123 4567 8901.
        val phoneBuilder = StringBuffer(phoneNum)
                .insert(3, " ")
                .insert(8, " ")
        SpannableString(phoneHint + phoneBuilder).apply {
            // The prefix is 10 characters and a spaced 11-digit number is 13, so the range 10 to
            // 23 colours just the number; other lengths need other indices.
            setSpan(ForegroundColorSpan(ContextCompat.getColor(textView.context, R.color.accent)), 10, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = this
        }
    }

}
