/*
 * Builds a white list row with an optional left icon, a title, a tip text, a right arrow and a
 * bottom line, configured from CustomListItem XML attributes. Chainable methods that return the
 * same instance adjust the row afterwards. The constructor inflates the layout and binds the views
 * before reading attributes. The companion factory creates a row with null attributes, then sets
 * the title and tip text. The tip is visible by default, while the icons and the line start
 * hidden.
 */
package com.brarato.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brarato.R
import com.brarato.base.utils.DensityUtils
import com.brarato.ext.setVisible
import org.jetbrains.anko.dip

class CustomListItem : RelativeLayout {
    private lateinit var imgLeftIcon: ImageView
    lateinit var titleTxt: TextView
        private set
    lateinit var tipTxt: TextView
        private set
    private lateinit var imgRightIcon: ImageView
    private lateinit var strokeLine: View

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        //设置父布局
        val view = inflater.inflate(R.layout.custom_list_item, this, true)

        //控件实例化
        imgLeftIcon = view.findViewById(R.id.img_left_icon)
        titleTxt = view.findViewById(R.id.tx_title)
        // The tip and border ids come from the other R class, so custom_list_item has to declare
        // ids of those names.
        tipTxt = view.findViewById(com.brarato.jinmao.R.id.tx_tip)
        imgRightIcon = view.findViewById(R.id.img_right_icon)
        strokeLine = view.findViewById(com.brarato.jinmao.R.id.v_border)

        val array = context.obtainStyledAttributes(attrs, R.styleable.CustomListItem)
        this.setBackgroundResource(R.color.white)

        if (array != null) {
            //left icon
            val leftIconVisible = array.getBoolean(R.styleable.CustomListItem_clLeftIconVisible, false)
            imgLeftIcon.setVisible(leftIconVisible)
            // The icon resource is read only when the icon is visible. Without clLeftIcon it falls
            // back to ic_right.
            if (leftIconVisible) {
                val resourceId = array.getResourceId(R.styleable.CustomListItem_clLeftIcon, R.drawable.ic_right)
                if (resourceId != -1) {
                    val leftIcon = ContextCompat.getDrawable(context, resourceId)
                    imgLeftIcon.setImageDrawable(leftIcon)
                }
            }

            //centre text
            titleTxt.text = array.getString(R.styleable.CustomListItem_clTitle)
            // The tip defaults to visible. When clTipVisible is false the tip text is not loaded,
            // and later text only appears after setVisible(true).
            val tipVisible = array.getBoolean(R.styleable.CustomListItem_clTipVisible, true)
            tipTxt.setVisible(tipVisible)
            if (tipVisible) {
                tipTxt.text = array.getString(R.styleable.CustomListItem_clTip)
            }

            //right icon
            val rightIconVisible = array.getBoolean(R.styleable.CustomListItem_clRightIconVisible, false)
            imgRightIcon.setVisible(rightIconVisible)
            // The right view gets ic_right whatever clRightIconVisible says. Only its visibility
            // varies.
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_right)
            imgRightIcon.setImageDrawable(icon)

            //bottom stroke line
            strokeLine.setVisible(array.getBoolean(R.styleable.CustomListItem_clShowLine, false))
            array.recycle()
        }
    }

    /**
     * Unlike withRightArrow, this can also hide the arrow.
     */
    fun setRightIconVisible(rightIconVisible: Boolean): CustomListItem {
        imgRightIcon.setVisible(rightIconVisible)
        return this
    }

    /**
     * Sets RelativeLayout params on the row: full width, 60 dp tall and 20 dp side margins,
     * replacing any previous params.
     */
    fun withMargin(): CustomListItem {
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dip2px(context, 60)
        )

        layoutParams.setMargins(context.dip(20), 0, context.dip(20), 0)
        this.layoutParams = layoutParams
        return this
    }

    fun withLine(): CustomListItem {
        strokeLine.visibility = View.VISIBLE
        return this
    }

    fun withRightArrow(): CustomListItem {
        imgRightIcon.visibility = View.VISIBLE
        return this
    }

    companion object {
        fun createCustomListItem(
            context: Context,
            title: String,
            subTitle: String
        ): CustomListItem {
            // With default attributes the tip is visible, so the subTitle set here shows, while
            // the icons and the line stay hidden.
            val customListItem = CustomListItem(context, null)
            customListItem.titleTxt.text = title
            customListItem.tipTxt.text = subTitle
            return customListItem
        }

        /**
         * These params are 50 dp tall, not the 60 dp of withMargin, so a row added this way comes
         * out shorter than one sized by withMargin.
         */
        fun withLinearMargin20(context: Context): LinearLayout.LayoutParams {
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.dip(50)
            )
            layoutParams.setMargins(context.dip(20), 0, context.dip(20), 0)
            return layoutParams
        }
    }
}
