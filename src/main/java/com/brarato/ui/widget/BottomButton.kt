/*
 * Horizontal bottom bar of up to five text buttons built from XML attributes; a button and its
 * divider exist only when its text attribute is non-empty. The main button is added first and
 * every later view is inserted at index 0. With all five set, the left-to-right order is btn4,
 * divider3, btn3, divider2, btn2, divider1, btn1, main. The click, visibility and getter methods
 * act only on the buttons that were created, and do nothing or return null for the rest.
 */
package com.brarato.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brarato.R
import org.jetbrains.anko.dip

class BottomButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    /**
     * Created only when the matching attribute text is non-empty and null otherwise, which turns
     * the setters below into no-ops for it.
     */
    private var main: TextView? = null
    private var btn1: TextView? = null
    /**
     * Each divider is created together with the button inserted just before it, so divider1 exists
     * only when bbText3Less is set.
     */
    private var divider1: View? = null
    private var btn2: TextView? = null
    private var divider2: View? = null
    private var btn3: TextView? = null
    private var divider3: View? = null
    private var btn4: TextView? = null

    init {

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.BottomButton)
        val mainText = attributes.getString(R.styleable.BottomButton_bbText1Main)
        val subText = attributes.getString(R.styleable.BottomButton_bbText2Sub)
        val lessText = attributes.getString(R.styleable.BottomButton_bbText3Less)
        val lesserText = attributes.getString(R.styleable.BottomButton_bbText4Lesser)
        val lastText = attributes.getString(R.styleable.BottomButton_bbText5Last)
        // All strings are read before recycle, since the TypedArray must not be used afterwards.
        attributes.recycle()

        setBackgroundResource(R.drawable.line_top_solid_white)

        // Width 0 with weight 1 and MATCH_PARENT height gives every button an equal share of the
        // width left after the fixed-width dividers; all buttons share this one params object.
        val layoutParams = LinearLayout.LayoutParams(0, -1)
        layoutParams.weight = 1f

        mainText.takeUnless { it.isNullOrEmpty() }?.let {
            main = getMainBtn(context, layoutParams).apply {
                text = it
                addView(this)
            }
        }

        subText.takeUnless { it.isNullOrEmpty() }?.let {
            btn1 = getSubBtn(context, layoutParams).apply {
                text = it
                // Index 0 puts each later view to the left of everything added so far.
                addView(this, 0)
            }
        }

        lessText.takeUnless { it.isNullOrEmpty() }?.let {

            // divider1 lands between btn2 and btn1, and setSubVisible toggles it together with
            // btn1.
            divider1 = getDivider(context).apply { addView(this, 0) }

            btn2 = getLesserBtn(context, layoutParams).apply {
                text = it
                addView(this, 0)
            }
        }

        lesserText.takeUnless { it.isNullOrEmpty() }?.let {
            divider2 = getDivider(context).apply { addView(this, 0) }

            btn3 = getLesserBtn(context, layoutParams).apply {
                text = it
                addView(this, 0)
            }
        }

        lastText.takeUnless { it.isNullOrEmpty() }?.let {
            divider3 = getDivider(context).apply { addView(this, 0) }

            btn4 = getLesserBtn(context, layoutParams).apply {
                text = it
                addView(this, 0)
            }
        }
    }

    private fun getMainBtn(context: Context, layoutParams: LinearLayout.LayoutParams): TextView {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)
        textView.setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
        textView.textSize = 16f
        textView.layoutParams = layoutParams

        return textView
    }

    private fun getSubBtn(context: Context, layoutParams: LinearLayout.LayoutParams): TextView {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(ContextCompat.getColor(context, R.color.primary))
        textView.textSize = 16f
        textView.layoutParams = layoutParams

        return textView
    }

    private fun getLesserBtn(context: Context, layoutParams: LinearLayout.LayoutParams): TextView {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(ContextCompat.getColor(context, R.color.fontDark))
        textView.textSize = 16f
        textView.layoutParams = layoutParams

        return textView
    }

    private fun getDivider(context: Context): View {
        return View(context).apply {
            // 0.5dp wide and 20dp tall with no weight, centred vertically in the bar.
            layoutParams = LinearLayout.LayoutParams(context.dip(0.5f), context.dip(20f)).also {
                it.gravity = Gravity.CENTER_VERTICAL
            }

            setBackgroundColor(ContextCompat.getColor(context, R.color.strokeLine))
        }
    }

    fun setOnMainClick(listener: () -> Unit) {
        // Each call replaces the previous listener on this button.
        main?.setOnClickListener {
            listener.invoke()
        }
    }

    fun setOnSubClick(listener: () -> Unit) {
        btn1?.setOnClickListener {
            listener.invoke()
        }
    }

    fun setOnLessClick(listener: () -> Unit) {
        btn2?.setOnClickListener {
            listener.invoke()
        }
    }

    fun setOnLesserClick(listener: () -> Unit) {
        btn3?.setOnClickListener {
            listener.invoke()
        }
    }

    fun setOnLastClick(listener: () -> Unit) {
        btn4?.setOnClickListener {
            listener.invoke()
        }
    }

    fun setMainVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the remaining weighted buttons share the freed width.
        main?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSubVisible(visible: Boolean) {
        // Hides btn1 together with divider1, the divider between btn2 and btn1; when bbText3Less
        // is empty, divider1 is null and only btn1 changes.
        divider1?.visibility = if (visible) View.VISIBLE else View.GONE
        btn1?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLessVisible(visible: Boolean) {
        // divider2 sits between btn3 and btn2.
        divider2?.visibility = if (visible) View.VISIBLE else View.GONE
        btn2?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLesserVisible(visible: Boolean) {
        // divider3 sits between btn4 and btn3.
        divider3?.visibility = if (visible) View.VISIBLE else View.GONE
        btn3?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLastVisible(visible: Boolean) {
        // btn4 has no divider of its own, so only the button is toggled.
        btn4?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Getters return null for any button whose text attribute was empty or missing.
     */
    fun getMainButton() = main

    fun getSubButton() = btn1

    fun getLessButton() = btn2

    fun getLesserButton() = btn3

    fun getLastButton() = btn4
}
