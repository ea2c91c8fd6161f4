/*
 * Two header renderers that write a fixed title into the header view and a light-coloured
 * required-field note into the right text view. They differ only in the title.
 */
package com.brarato.ui.form.create

import android.content.Context
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.Header
import com.brarato.form.model.helpers.HeaderConfig

/**
 * Header of the house-creation address step: title and the required-field note.
 */
class HouseHeaderConfig(private val context: Context) : HeaderConfig {
    /**
     * The note colour is resolved from the context given at construction, on every bind.
     */
    override fun operate(holder: BaseViewHolder, header: Header<*>) {
        holder.setText(R.id.header, "房源地址")
                .setText(R.id.tv_right, "带 * 为必填项")
                .setTextColor(R.id.tv_right, ContextCompat.getColor(context, R.color.fontLight))
    }
}

/**
 * Header of the building-creation address step.
 */
class BuildingHeaderConfig(private val context: Context) : HeaderConfig {
    override fun operate(holder: BaseViewHolder, header: Header<*>) {
        holder.setText(R.id.header, "楼栋地址")
                .setText(R.id.tv_right, "带 * 为必填项")
                .setTextColor(R.id.tv_right, ContextCompat.getColor(context, R.color.fontLight))
    }
}
