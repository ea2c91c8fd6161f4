package com.brarato.ext

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.brarato.R
import com.brarato.base.utils.ViewUtils
import com.brarato.base.widget.TitleBar
import com.bumptech.glide.Glide
import com.liaoinstan.springview.widget.SpringView

/** true: VISIBLE, false: GONE. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.onClick(block: (View) -> Unit) = setOnClickListener { block(it) }

fun View.onClick(listener: View.OnClickListener) = setOnClickListener(listener)

fun TextView.setDrawableTop(@DrawableRes icon: Int) = setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)

/** The plain title bar: white, with the dark title colour. */
fun TitleBar.setNormalColor(context: Context): TitleBar {
    setBackgroundColor(Color.WHITE)
    return setTitleColor(context.findColor(R.color.fontDark))
}

/** Loads the picture at url (nothing for an empty url). */
fun ImageView.loadUrl(url: String?) {
    if (url.isNullOrEmpty()) return
    Glide.with(context).load(url).into(this)
}

/** Lets at most decimalNumber digits follow the decimal point. */
fun EditText.keepDecimal(decimalNumber: Int) = ViewUtils.keepDecimal(this, decimalNumber)

/** Pull-to-refresh calls block; there is no load-more. */
fun SpringView.setOnRefreshListener(block: () -> Unit) = setListener(object : SpringView.OnFreshListener {
    override fun onRefresh() = block()

    override fun onLoadmore() {
    }
})
