/*
 * Binds each ListEntity to a row's TextView. When isNeedAll is set, a row with null data shows the
 * fixed "不限" label, and other rows show optionToString output or toString(). Checked rows get the
 * primary colour and fake-bold text.
 */
package com.brarato.filter.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.filter.R
import com.brarato.filter.models.Convert
import com.brarato.filter.models.ListEntity

class FilterListAdapter<T>(layoutResId: Int, data: List<ListEntity<T>>, private val optionToString: Convert<T, String>?, private val isNeedAll: Boolean) : BaseQuickAdapter<ListEntity<T>, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ListEntity<T>) {

        val textView = helper.getView<TextView>(R.id.txt_content)
        if (isNeedAll && item.data == null) {
            textView.text = "不限"
        } else {
            item.data?.let {
                textView.text = optionToString?.apply(it) ?: it.toString()
            }
        }

        // Colour and bold are set on every bind, so a recycled row that is unchecked goes back to
        // fontDark and normal weight.
        textView.setTextColor(ContextCompat.getColor(mContext,
                if (item.isChecked) R.color.primary else R.color.fontDark))
        textView.paint.isFakeBoldText = item.isChecked
    }
}
