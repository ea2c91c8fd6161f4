/*
 * Shows a name and a value side by side in one of two styles. info is compact: 14sp text, 4dp
 * vertical padding, a light name and a dark value aligned to the start. label is larger: 16sp
 * text, 8dp vertical padding, a dark name and a light value aligned to the end. After either style
 * is applied, an optional value colour set through setValueColor replaces the value's colour.
 */
package com.brarato.ui.form

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.ext.dpInt
import com.brarato.ext.findColor
import com.brarato.form.model.Element

class PairElement private constructor(
        val type: Int,
        val name: String,
        val value: String?
) : Element<Pair<String, String?>>("", "PairElement".hashCode()) {
    companion object {
        /**
         * These private kinds are reachable only through info() and label().
         */
        private const val INFO = 0
        private const val LABEL = 1

        fun info(name: String, value: String?) = PairElement(INFO, name, value)
        fun label(name: String, value: String?) = PairElement(LABEL, name, value)
    }

    /**
     * -1 means no override. Any other value is a colour resource id resolved at bind time.
     */
    private var valueColor = -1

    init {
        layoutId = R.layout.element_pair_text
        decoration = false
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        // The cast requires the root of element_pair_text to be a LinearLayout; otherwise it
        // throws a ClassCastException.
        val layout = helper.itemView as LinearLayout
        val nameTxt = helper.itemView.findViewById<TextView>(R.id.nameTxt)
        val valueTxt = helper.itemView.findViewById<TextView>(R.id.valueTxt)

        nameTxt.text = name
        // A null value is shown as "-", so the row never appears empty.
        valueTxt.text = value?:"-"

        when (type) {
            INFO -> setInfo(layout, nameTxt, valueTxt)
            LABEL -> setLabel(layout, nameTxt, valueTxt)
        }

        // This check runs after the style has been applied, so an override replaces the style's
        // value colour for both kinds.
        if (valueColor != -1) {
            valueTxt.setTextColor(context.findColor(valueColor))
        }
    }

    /**
     * Returns the same element so it can be chained after a factory, for example info(name,
     * value).setValueColor(R.color.themeColor). The colour takes effect on the next bind.
     */
    fun setValueColor(@ColorRes valueColor: Int): PairElement {
        this.valueColor = valueColor
        return this
    }

    private fun setInfo(layout: LinearLayout, nameTxt: TextView, valueTxt: TextView) {
        // Keeps the existing horizontal padding and replaces only the top and bottom with 4dp.
        layout.setPadding(layout.paddingLeft, dpInt(4f), layout.paddingRight, dpInt(4f))
        nameTxt.setTextColor(context.findColor(R.color.fontLight))
        valueTxt.setTextColor(context.findColor(R.color.fontDark))
        nameTxt.textSize = 14f
        valueTxt.textSize = 14f
        valueTxt.gravity = Gravity.START
    }

    private fun setLabel(layout: LinearLayout, nameTxt: TextView, valueTxt: TextView) {
        // The same approach as setInfo, with 8dp vertical padding for the larger label rows.
        layout.setPadding(layout.paddingLeft, dpInt(8f), layout.paddingRight, dpInt(8f))
        nameTxt.setTextColor(context.findColor(R.color.fontDark))
        valueTxt.setTextColor(context.findColor(R.color.fontLight))
        nameTxt.textSize = 16f
        valueTxt.textSize = 16f
        valueTxt.gravity = Gravity.END
    }
}
