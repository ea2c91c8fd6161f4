/*
 * Binds tag-style Radio items to rows that hold a tv_tag TextView, colouring each row's text and
 * background from its isChecked flag and the adapter-wide type.
 */
package com.brarato.ui.widget

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R

/**
 * 标签选项; type 为 TYPE_FILL 时选中项填充主题色, 为 TYPE_TEXT 时只改变文字颜色
 */
class RadioAdapter(private val context: Context, layoutRes: Int, data: ArrayList<Radio>) :
        BaseQuickAdapter<Radio, BaseViewHolder>(layoutRes, data) {

    private var type = TYPE_FILL

    fun setType(type: Int) {
        this.type = type
        // Every row is rebound because how a checked tag looks depends on type.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Radio) {
        val textView = helper.getView<TextView>(R.id.tv_tag)
        textView.text = item.text
        // Only a checked row in TYPE_FILL gets white text on a primary fill; a checked row in
        // TYPE_TEXT keeps bg_tag with primary text.
        val checkedFill = item.isChecked && type == TYPE_FILL
        textView.setTextColor(ContextCompat.getColor(context, when {
            checkedFill -> R.color.white
            item.isChecked -> R.color.primary
            else -> R.color.fontDark
        }))
        // Both branches set a background because a recycled row may still carry the fill from an
        // earlier item.
        if (checkedFill) textView.setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
        else textView.setBackgroundResource(R.drawable.bg_tag)
    }

    companion object {
        const val TYPE_FILL = 0
        const val TYPE_TEXT = 1
    }
}
