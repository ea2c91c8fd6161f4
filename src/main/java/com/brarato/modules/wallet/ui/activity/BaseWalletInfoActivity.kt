/*
 * Base for wallet screens that only display information; subclasses fill the one shared layout
 * through notice, addRow and button. notice and button set text and make their view visible, so a
 * subclass that never calls them leaves those views as the layout defines them. addRow appends a
 * label/value row to the content container.
 */
package com.brarato.modules.wallet.ui.activity

import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brarato.R
import com.brarato.base.ui.BaseActivity

/** 钱包里只读的信息页：标题栏、提示文字、若干“名称 值”行与底部按钮。 */
abstract class BaseWalletInfoActivity : BaseActivity() {

    override fun buildView() = R.layout.activity_wallet_info

    /**
     * Looked up on every access, not cached.
     */
    protected val content: LinearLayout get() = findViewById(R.id.ll_content)

    protected fun notice(text: String?) = findViewById<TextView>(R.id.tv_notice).apply {
        this.text = text
        visibility = android.view.View.VISIBLE
    }

    protected fun button(text: String, onClick: () -> Unit) = findViewById<Button>(R.id.btn_done).apply {
        this.text = text
        visibility = android.view.View.VISIBLE
        // Calling button again replaces the previous click listener.
        setOnClickListener { onClick() }
    }

    protected fun addRow(label: String, value: String?) {
        // Converts 16 dp to pixels; e.g. at density 2, pad is 32 and the vertical padding pad/2 +
        // pad/4 is 16 + 8 = 24.
        val pad = (16 * resources.displayMetrics.density).toInt()
        val row = LinearLayout(this).apply { setPadding(pad, pad / 2 + pad / 4, pad, pad / 2 + pad / 4) }
        row.addView(TextView(this).apply {
            text = label
            setTextColor(ContextCompat.getColor(context, R.color.fontLight))
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(TextView(this).apply {
            // A null value shows as an empty cell, so the row is still added.
            text = value ?: ""
            gravity = Gravity.END
            setTextColor(ContextCompat.getColor(context, R.color.fontDark))
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f))
        content.addView(row)
    }
}
