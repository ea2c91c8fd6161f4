/*
 * Binds each house-type entry as text with an optional left icon and colours the chosen one.
 */
package com.brarato.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.entity.bean.TenementTypeBean

/**
 * 房源类型列表: 左侧图标 + 文字, 当前项高亮
 */
class TextAdapter(layoutResId: Int, data: List<TenementTypeBean>) : BaseQuickAdapter<TenementTypeBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: TenementTypeBean) {
        val textView = helper.getView<TextView>(R.id.tv_content)
        textView.text = item.content
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without this the icon could have empty bounds.
        item.drawable?.let { it.setBounds(0, 0, it.minimumWidth, it.minimumHeight) }
        textView.setCompoundDrawables(item.drawable, null, null, null)
        // This is 12 pixels, not dp.
        textView.compoundDrawablePadding = 12
        // Recoloured on every bind so a recycled row does not keep the previous highlight.
        textView.setTextColor(ContextCompat.getColor(mContext, if (item.isChoice) R.color.primary else R.color.fontDark))
    }
}
