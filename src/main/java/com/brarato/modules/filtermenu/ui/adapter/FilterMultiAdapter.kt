/*
 * Renders multi-select filter options as checkable chips. Each row's label comes from an optional
 * converter, and its styling follows the entry's isChecked flag.
 */
package com.brarato.modules.filtermenu.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.filter.models.Convert
import com.brarato.filter.models.ListEntity

class FilterMultiAdapter<T>(data: MutableList<ListEntity<T>>,
                            private val optionToString: Convert<T, String>?) :
        BaseQuickAdapter<ListEntity<T>, BaseViewHolder>(R.layout.item_filter_multi, data) {

    /**
     * The label uses optionToString when one is given and falls back to the data's toString. A
     * checked entry gets bold text, the primary colour and the checked background. An unchecked
     * entry gets normal weight, fontNormal and the unchecked background.
     */
    override fun convert(helper: BaseViewHolder, item: ListEntity<T>) {
        val tvContent = helper.getView<TextView>(com.printer.R.id.tv_content)
        item.data?.run {
            tvContent.text = optionToString?.apply(this) ?: this.toString()
            tvContent.paint.isFakeBoldText = item.isChecked
            tvContent.setTextColor(ContextCompat.getColor(mContext, if (item.isChecked) R.color.primary else R.color.fontNormal))

            tvContent.setBackgroundResource(if (item.isChecked) R.drawable.bg_checkbox_check else R.drawable.bg_checkbox_uncheck)
        }
    }
}
