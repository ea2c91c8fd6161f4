/*
 * Renders time-filter rows from BaseBean names using a caller-supplied layout. A checked row is
 * highlighted in the primary colour and bold, and an unchecked row uses fontDark.
 */
package com.brarato.modules.filtermenu.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.filter.models.ListEntity
import com.brarato.jinmao.R
import com.brarato.service.entity.bean.BaseBean

class FilterTimeAdapter(layoutResId: Int, data: MutableList<ListEntity<BaseBean>>) :
    BaseQuickAdapter<ListEntity<BaseBean>, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ListEntity<BaseBean>) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.data?.name
        tvName.setTextColor(ContextCompat.getColor(mContext, if (item.isChecked) com.brarato.R.color.primary else com.brarato.R.color.fontDark))
        tvName.paint.isFakeBoldText = item.isChecked
    }
}
