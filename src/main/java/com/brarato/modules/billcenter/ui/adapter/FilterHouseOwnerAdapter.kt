/*
 * Lists department levels for owner filtering and colours each name primary when it is chosen and
 * dark otherwise. setCheckItem keeps the choice to a single item.
 */
package com.brarato.modules.billcenter.ui.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.jinmao.R
import com.brarato.service.entity.response.DepartLevel

/**
 * 功能描述:业主筛选部门层级List
 */
class FilterHouseOwnerAdapter(layoutResId: Int, list: MutableList<DepartLevel>) :
        BaseQuickAdapter<DepartLevel, BaseViewHolder>(layoutResId, list) {

    override fun convert(helper: BaseViewHolder, item: DepartLevel) {
        helper.setText(R.id.tv_name, item.name)
                .setTextColor(R.id.tv_name, ContextCompat.getColor(mContext,
                        if (item.isChoice) com.brarato.R.color.primary else com.brarato.R.color.fontDark))
    }

    /**
     * 设置选择项的值
     */
    fun setCheckItem(position: Int) {
        // Only the item at position is marked chosen and all others are cleared, so at most one
        // level is highlighted. A position outside the list clears every item.
        data.forEachIndexed { index, departLevel ->
            departLevel.isChoice = position == index
        }
        notifyDataSetChanged()
    }
}
