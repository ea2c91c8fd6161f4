/*
 * Supplies spacer rows for a form in four kinds: a thin inset line, a 10dp gap, a sized space, and
 * an 80dp bottom pad. The factories fix the kind at construction. At bind time, convert replaces
 * the root view's LinearLayout params and background for that kind, and then runs the base
 * binding.
 */
package com.brarato.ui.form

import android.widget.LinearLayout
import android.view.View
import androidx.annotation.ColorRes
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.matchParent
import com.brarato.ext.findColor
import com.brarato.form.model.Element

/**
 * height and color are read only by the SPACE kind. The other kinds keep the defaults, 0f and
 * white, and use fixed sizes and colours instead.
 */
class DividerElement private constructor(
        val type :Int,
        val height :Float = 0f,
        @ColorRes val color :Int = R.color.white
): Element<Any>("", "DividerElement".hashCode()) {
    companion object {
        /**
         * The kind constants are private, so instances come only from the four factories.
         */
        private const val LINE = 0
        private const val GAP = 1
        private const val SPACE = 2
        private const val BOTTOM = 3

        fun line() = DividerElement(LINE)

        fun gap() = DividerElement(GAP)

        fun bottom() = DividerElement(BOTTOM)

        fun space(height: Float, @ColorRes color: Int = R.color.white) =
                DividerElement(SPACE, height, color)
    }

    init {
        layoutId = R.layout.element_divider
        // decoration is switched off because the element itself is the separator.
        decoration = false
    }

    override fun convert(helper: BaseViewHolder) {
        // An unknown type matches no branch and leaves the view as inflated. That cannot happen
        // through the factories.
        when (type) {
            LINE -> setLine(helper.itemView)
            SPACE -> setSpace(helper.itemView)
            GAP -> setGap(helper.itemView)
            BOTTOM -> setBottom(helper.itemView)
        }
        super.convert(helper)
    }

    private fun setLine(view: View) {
        // The line is 0.5dp tall with 16dp margins on the left and right, so it stops short of
        // both edges.
        val params = LinearLayout.LayoutParams(matchParent, dpInt(0.5f))
        params.setMargins(dpInt(16f), 0, dpInt(16f), 0)
        view.layoutParams = params
        view.setBackgroundColor(context.findColor(R.color.strokeLine))
    }

    private fun setGap(view: View) {
        // Unlike space(), the gap always uses 10dp and the background colour.
        view.layoutParams = LinearLayout.LayoutParams(matchParent, dpInt(10f))
        view.setBackgroundColor(context.findColor(R.color.background))
    }

    private fun setSpace(view: View) {
        // The height is taken in dp. For example, space(20f) gives a dpInt(20f)-tall row in white
        // unless another colour is passed.
        view.layoutParams = LinearLayout.LayoutParams(matchParent, dpInt(height))
        view.setBackgroundColor(context.findColor(color))
    }

    private fun setBottom(view: View) {
        // An 80dp pad in the background colour.
        view.layoutParams = LinearLayout.LayoutParams(matchParent, dpInt(80f))
        view.setBackgroundColor(context.findColor(R.color.background))
    }

}
