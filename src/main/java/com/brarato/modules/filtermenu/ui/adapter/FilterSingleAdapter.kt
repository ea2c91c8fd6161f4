/*
 * Renders single-choice filter rows from BaseBean names. It also offers setCheckItem, which keeps
 * at most one entry checked and refreshes the list.
 */
package com.brarato.modules.filtermenu.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.filter.models.ListEntity
import com.brarato.service.entity.bean.BaseBean

class FilterSingleAdapter(data: MutableList<ListEntity<BaseBean>>) :
    BaseQuickAdapter<ListEntity<BaseBean>, BaseViewHolder>(R.layout.item_filter, data) {

    /**
     * The name text and its colour are set in one chained call on the holder. A checked row gets
     * the primary colour and bold text, and an unchecked row gets fontDark at normal weight.
     */
    override fun convert(helper: BaseViewHolder, item: ListEntity<BaseBean>) {
        helper.run {
            setText(com.brarato.jinmao.R.id.tv_name, item.data?.name)
                    .setTextColor(com.brarato.jinmao.R.id.tv_name, ContextCompat.getColor(mContext, if (item.isChecked) R.color.primary else R.color.fontDark))
            val tvName = helper.getView<TextView>(com.brarato.jinmao.R.id.tv_name)
            tvName.paint.isFakeBoldText = item.isChecked
        }
    }

    /**
     * Each entry is checked only if its index equals position, so any earlier check is cleared. A
     * position outside the list leaves every entry unchecked. The full refresh redraws every row.
     */
    fun setCheckItem(position: Int) {
        data.forEachIndexed { index, entity -> entity.isChecked = position == index }
        notifyDataSetChanged()
    }
}
