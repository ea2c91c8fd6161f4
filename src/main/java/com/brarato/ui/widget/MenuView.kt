package com.brarato.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.brarato.R
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.matchParent
import com.brarato.base.utils.ext.wrapContent
import com.brarato.ext.findColor
import com.brarato.ext.setDrawableTop
import com.brarato.ext.setVisible

/**
 * A RelativeLayout that holds a centred menu label with its icon above the text, plus a badge
 * pinned to the end edge that shows either a count or a short text mark.
 */
class MenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {
    private var menuTxt: TextView
    private var noticeTxt: TextView

    init {
        // Title and logo are read before recycle() hands the TypedArray back to the pool, because
        // it must not be read after that call.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MenuView)
        val name = attributes.getString(R.styleable.MenuView_title)
        val icon = attributes.getDrawable(R.styleable.MenuView_logo)
        attributes.recycle()
        menuTxt = getMenuText(name, icon)
        noticeTxt = getNoticeText()
        // The badge is added after the label, so it draws on top of the label wherever the two
        // overlap.
        addView(menuTxt)
        addView(noticeTxt)
    }

    /**
     * The label fills the width and centres its text, and the icon is drawn above the text at its
     * intrinsic size. A null icon or a null name leaves that part empty.
     */
    private fun getMenuText(name: String?, icon: Drawable?): TextView {
        val textView = TextView(context)
        val layoutParams = RelativeLayout.LayoutParams(matchParent(), wrapContent())
        layoutParams.addRule(CENTER_HORIZONTAL)
        textView.layoutParams = layoutParams
        // The hash code is used as a view id, so each child has an id.
        textView.id = textView.hashCode()
        textView.setTextColor(context.findColor(R.color.fontDark))
        textView.textSize = 14F
        textView.gravity = Gravity.CENTER
        textView.compoundDrawablePadding = 5f.dpInt()
        textView.setCompoundDrawablesWithIntrinsicBounds(null,icon,null,null)
        textView.text = name
        textView.setPadding(0, 10f.dpInt(), 0, 10f.dpInt())
        return textView
    }

    private fun getNoticeText(): TextView {
        val textView = TextView(context)
        val layoutParams = RelativeLayout.LayoutParams(wrapContent(), wrapContent())
        // The badge sits at the end edge, inset by 10dp, and overlaps the corner of the full-width
        // label.
        layoutParams.addRule(ALIGN_PARENT_END)
        layoutParams.marginEnd = 10f.dpInt()
        textView.layoutParams = layoutParams
        textView.id = textView.hashCode()
        textView.setTextColor(Color.WHITE)
        textView.textSize = 10F
        textView.setPaddingRelative(6f.dpInt(), 2f.dpInt(), 6f.dpInt(), 2f.dpInt())
        textView.setBackgroundResource(R.drawable.dot_red)
        // The badge starts visible with no text until setMark or setNotice changes it.
        textView.setVisible(true)
        return textView
    }

    /**
     * Turns a count into badge text: 150 becomes "99+", 0 or -3 hides the badge, and 7 shows "7".
     */
    private fun setNotice(num: Int) {
        when {
            num > 99 -> {
                noticeTxt.text = "99+"
                noticeTxt.setVisible(true)
            }
            num <= 0 -> {
                noticeTxt.setVisible(false)
            }
            else -> {
                noticeTxt.text = num.toString()
                noticeTxt.setVisible(true)
            }
        }
    }

    /**
     * There are three cases. A null or empty mark hides the badge. A digits-only mark is shown as
     * a count in dot style. Any other text, such as "NEW", gets smaller text, narrower padding and
     * the badge_mark background.
     */
    fun setMark(mark: String?) {
        if (mark.isNullOrEmpty()) {
            noticeTxt.setVisible(false)
        } else if (TextUtils.isDigitsOnly(mark)) {
            // A count takes back the red dot's look that an earlier text mark replaced.
            noticeTxt.setPaddingRelative(6f.dpInt(), 2f.dpInt(), 6f.dpInt(), 2f.dpInt())
            noticeTxt.textSize = 10F
            noticeTxt.setBackgroundResource(R.drawable.dot_red)
            // toInt() throws NumberFormatException for a digit string beyond Int range, such as
            // "3000000000".
            setNotice(mark.toInt())
        } else {
            noticeTxt.setPaddingRelative(4f.dpInt(), 2f.dpInt(), 4f.dpInt(), 2f.dpInt())
            noticeTxt.textSize = 9f
            noticeTxt.text = mark
            noticeTxt.setBackgroundResource(R.drawable.badge_mark)
            noticeTxt.setVisible(true)
        }
    }

    fun setName(name: String) {
        menuTxt.text = name
    }

    /**
     * Replaces only the top drawable of the label through the setDrawableTop extension; the text
     * is left as it is.
     */
    fun setDrawable(@DrawableRes icon: Int) {
        menuTxt.setDrawableTop(icon)
    }
}
