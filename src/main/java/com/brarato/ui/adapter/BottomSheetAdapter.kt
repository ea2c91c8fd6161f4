/*
 * Binds each bottom sheet option's name to tv_content in item_text_layout, centred.
 */
package com.brarato.ui.adapter

import android.view.Gravity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.entity.bean.BottomSheetBean

/**
 * 底部弹框的选项
 */
class BottomSheetAdapter(data: List<BottomSheetBean>) : BaseQuickAdapter<BottomSheetBean, BaseViewHolder>(R.layout.item_text_layout, data) {

    override fun convert(helper: BaseViewHolder, item: BottomSheetBean) {
        val textView = helper.getView<TextView>(R.id.tv_content)
        textView.text = item.name
        // Set on every bind, as recycled rows share the same layout.
        textView.gravity = Gravity.CENTER
    }
}
