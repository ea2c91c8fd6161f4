/*
 * Draws a title row made of a title, a tip text, a left line, a right arrow and a bottom border.
 * It is set up either from XML attributes or, for rows built in code, through createCustomTitle
 * and the chainable with* methods. The constructor reads the attributes once and hides each
 * optional part unless its flag is true. It then applies one of three title styles chosen by
 * cType. The companion helpers return LinearLayout params for the caller, while withMargin sets
 * RelativeLayout params on the row itself.
 */
package com.brarato.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.brarato.R
import com.brarato.ext.findColor

import org.jetbrains.anko.dip

class CustomTitle(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    companion object {
        /**
         * With null attrs every attribute takes its default, so the row starts white with an 18sp
         * title and all optional parts hidden. A null subTitle leaves the tip empty, since no cTip
         * was read.
         */
        fun createCustomTitle(context: Context, title: String, subTitle: String?) = CustomTitle(context, null).apply {
            txtTitle.text = title
            if (subTitle != null) getTipTxt().text = subTitle
        }

        /**
         * Full width and 50dp tall, with 20dp left and right margins, for a LinearLayout parent.
         */
        fun withLinearMargin20(context: Context) = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dip(50)).apply {
            leftMargin = context.dip(20)
            rightMargin = context.dip(20)
        }

        /**
         * Full width and 40dp tall, with no margins set.
         */
        fun withTipLinearMargin20(context: Context) = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dip(40))
    }

    private val vLeftLine: View
    val txtTitle: TextView
    private val txtTip: TextView
    private val imgRightArrow: ImageView
    private val vBorderBottom: View

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_title_layout, this, true)
        vLeftLine = view.findViewById(R.id.v_left_line)
        txtTitle = view.findViewById(com.brarato.jinmao.R.id.txt_title)
        txtTip = view.findViewById(com.brarato.jinmao.R.id.txt_tip)
        imgRightArrow = view.findViewById(R.id.img_right_icon)
        vBorderBottom = view.findViewById(R.id.v_border_bottom)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTitle)

        setBackgroundResource(R.color.white)
        val title = typedArray.getString(R.styleable.CustomTitle_cTitle)
        // The default of 1 gives the 18sp title. Values other than 0, 1 and 2 keep the text size
        // from the layout file.
        val type = typedArray.getInteger(R.styleable.CustomTitle_cType, 1)
        val tip = typedArray.getString(R.styleable.CustomTitle_cTip)
        val showLeftLine = typedArray.getBoolean(R.styleable.CustomTitle_cShowLeftLine, false)
        val showRightArrow = typedArray.getBoolean(R.styleable.CustomTitle_cShowRightArrow, false)
        val showBottomLine = typedArray.getBoolean(R.styleable.CustomTitle_cShowBottomLine, false)

        txtTitle.text = title
        txtTip.text = tip
        vLeftLine.visibility = if (showLeftLine) View.VISIBLE else View.GONE
        imgRightArrow.visibility = if (showRightArrow) View.VISIBLE else View.GONE
        vBorderBottom.visibility = if (showBottomLine) View.VISIBLE else View.GONE

        // textSize is in sp. Type 2 replaces the white background set above with the background
        // colour and shows a smaller, non-bold title in fontLight.
        when (type) {
            0 -> txtTitle.textSize = 16f
            1 -> txtTitle.textSize = 18f
            2 -> {
                setBackgroundResource(R.color.background)
                txtTitle.textSize = 14f
                txtTitle.setTextColor(context.findColor(R.color.fontLight))
                txtTitle.setTypeface(null, Typeface.NORMAL)
            }
        }
        typedArray.recycle()
    }

    fun getTipTxt(): TextView {
        return txtTip
    }

    fun withLine(): CustomTitle {
        vLeftLine.visibility = View.VISIBLE
        return this
    }


    /**
     * Same 50dp height and 20dp side margins as withLinearMargin20, but as RelativeLayout params
     * set on this view.
     */
    fun withMargin(): CustomTitle {
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dip(50)).apply {
            leftMargin = context.dip(20)
            rightMargin = context.dip(20)
        }
        return this
    }

    /**
     * Applies the same look as cType 2 after construction, and also pads the title 20dp on the
     * left and right.
     */
    fun withTipType(): CustomTitle {
        setBackgroundResource(R.color.background)
        txtTitle.textSize = 14f
        txtTitle.setTypeface(null, Typeface.NORMAL)
        txtTitle.setTextColor(context.findColor(R.color.fontLight))
        txtTitle.setPadding(context.dip(20),0,context.dip(20),0)
        return this
    }
}
