/*
 * Builds a white list row with a left icon, titles and subtitles on both sides, a message count, a
 * right arrow and a bottom line, all set from CustomListIconItem XML attributes. The constructor
 * inflates the layout, binds every view, then applies the attributes. The companion factory passes
 * null attributes and fills in the text afterwards. withMargin and withRightArrow return the same
 * instance, so calls can be chained after construction.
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
import androidx.core.content.ContextCompat
import com.brarato.R
import com.brarato.base.utils.DensityUtils
import com.brarato.ext.setVisible
import org.jetbrains.anko.dip

class CustomListIconItem : RelativeLayout {
    private lateinit var imgLeftIcon: ImageView //left
    lateinit var txtTitle: TextView
        private set //centre
    lateinit var txtSubTitle: TextView
        private set
    private lateinit var txtMsgCount: TextView
    private lateinit var imgArrowRight: ImageView //right
    lateinit var txtTitleRight: TextView
        private set
    lateinit var txtSubTitleRight: TextView
        private set

    private lateinit var vStrokeLine: View
    val leftIcon: ImageView
        get() = imgLeftIcon
    val rightArrow: ImageView
        get() = imgArrowRight

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.custom_list_icon_item, this, true)
        imgLeftIcon = view.findViewById(R.id.img_left_icon)
        txtTitle = view.findViewById(com.brarato.jinmao.R.id.txt_title)
        txtSubTitle = view.findViewById(R.id.txt_sub_title)
        txtMsgCount = view.findViewById(R.id.tx_msg_count)
        imgArrowRight = view.findViewById(R.id.img_right_icon)
        txtTitleRight = view.findViewById(R.id.txt_title_right)
        txtSubTitleRight = view.findViewById(R.id.txt_sub_title_right)
        vStrokeLine = view.findViewById(R.id.v_stroke_line)
        val array = context.obtainStyledAttributes(attrs, R.styleable.CustomListIconItem)
        this.setBackgroundResource(R.color.white)

        // With null attrs the array still carries the defaults, so every text below becomes empty
        // and the icon, arrow and line flags read false.
        if (array != null) {
            //left icon
            val resourceId =
                array.getResourceId(R.styleable.CustomListIconItem_cliLeftIcon, R.drawable.ic_right)
            // The left icon is loaded only when cliLeftIconVisible is true. With no resource given,
            // it defaults to ic_right.
            val leftIconVisible =
                array.getBoolean(R.styleable.CustomListIconItem_cliLeftIconVisible, false)
            imgLeftIcon.setVisible(leftIconVisible)
            if (resourceId != -1 && leftIconVisible) {
                val leftIcon = ContextCompat.getDrawable(context, resourceId)
                imgLeftIcon.setImageDrawable(leftIcon)
            }

            //left text
            txtTitle.text = array.getString(R.styleable.CustomListIconItem_cliTitle)
            txtSubTitle.text = array.getString(R.styleable.CustomListIconItem_cliSubTitle)

            txtTitleRight.text = array.getString(R.styleable.CustomListIconItem_cliTitleRight)
            // The right-hand title gets a DIN font loaded from the app assets. createFromAsset
            // throws if fonts/din_pro_medium.ttf is missing.
            txtTitleRight.typeface =
                Typeface.createFromAsset(context.assets, "fonts/din_pro_medium.ttf")
            txtSubTitleRight.text = array.getString(R.styleable.CustomListIconItem_cliSubTitleRight)

            //right text
            val textMsgVisible =
                array.getBoolean(R.styleable.CustomListIconItem_cliMsgVisible, false)
            // cliMsgVisible only decides whether the count text is filled in. The count view's
            // visibility is left as the layout declares it.
            if (textMsgVisible) {
                txtMsgCount.text = array.getString(R.styleable.CustomListIconItem_cliMsg)
            }
            //right icon
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_right) //get right icon
            // The arrow drawable is fixed to ic_right. Only its visibility comes from attributes.
            imgArrowRight.setImageDrawable(icon)
            val rightIconVisible =
                array.getBoolean(R.styleable.CustomListIconItem_cliRightArrowVisible, false)
            // cliRightArrowVisible decides the first visibility. withRightArrow can force the
            // arrow on later.
            imgArrowRight.setVisible(rightIconVisible)

            //bottom border
            isShowBottomBorder(array.getBoolean(R.styleable.CustomListIconItem_cliShowBottomBorder, false))
        }
        array.recycle()

    }

    /**
     * true shows the bottom line and false hides it. Called by the constructor and by the factory.
     */
    fun isShowBottomBorder(isShowBottomBorder: Boolean) {
        vStrokeLine.setVisible(isShowBottomBorder)
    }


    /**
     * Replaces any existing layout params with RelativeLayout params: full width, 80 dp tall
     * through DensityUtils.dip2px, and 20 dp side margins through Anko's dip. For example, at
     * density 2.0 each margin is 40 px. This only fits a RelativeLayout parent.
     */
    fun withMargin(): CustomListIconItem {
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dip2px(context, 80)
        )

        layoutParams.setMargins(context.dip(20), 0, context.dip(20), 0)
        this.layoutParams = layoutParams
        return this
    }

    /**
     * Shows the arrow whatever the attribute said, and returns this for chaining.
     */
    fun withRightArrow(): CustomListIconItem {
        imgArrowRight.setVisible(true)
        return this
    }

    companion object {
        /**
         * Creates a row in code. Null attrs give every attribute its default, so the left icon and
         * arrow stay hidden. Then the four texts and the bottom line are set directly.
         */
        fun createCustomIconListItem(
            context: Context,
            title: String,
            subTitle: String,
            titleRight: String,
            subTitleRight: String,
            isShowBottomBorder: Boolean
        ): CustomListIconItem {
            val customListItem = CustomListIconItem(context, null)
            customListItem.txtTitle.text = title
            customListItem.txtSubTitle.text = subTitle
            customListItem.txtTitleRight.text = titleRight
            customListItem.txtSubTitleRight.text = subTitleRight
            customListItem.isShowBottomBorder(isShowBottomBorder)
            return customListItem
        }

        /**
         * Same size and margins as withMargin, but as LinearLayout params returned to the caller,
         * for adding a row to a LinearLayout. The row itself is not touched.
         */
        fun withLinearMargin20(context: Context): LinearLayout.LayoutParams {
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 80)
            )
            layoutParams.setMargins(context.dip(20), 0, context.dip(20), 0)
            return layoutParams
        }
    }


}
