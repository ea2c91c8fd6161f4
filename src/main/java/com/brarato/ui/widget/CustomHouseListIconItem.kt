/*
 * Inflates a white list row with a left icon, a title, a subtitle and a bottom line, and hands
 * those views to callers to style in code. Unlike the other list rows, it reads no XML attributes
 * of its own.
 */
package com.brarato.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brarato.R

class CustomHouseListIconItem : RelativeLayout {
    private lateinit var imgLeftIcon: ImageView
    lateinit var txtTitle: TextView
        private set
    lateinit var txtSubTitle: TextView
        private set
    private lateinit var vStrokeLine: View
    /**
     * Read-only aliases that expose the private icon and line views without letting callers
     * replace the references.
     */
    val leftIcon: ImageView
        get() = imgLeftIcon

    val bottomBorder: View
        get() = vStrokeLine

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.custom_list_house_icon_item, this, true)
        imgLeftIcon = view.findViewById(R.id.img_left_icon)
        // The title id comes from com.brarato.jinmao.R, so the inflated layout must declare that
        // id.
        txtTitle = view.findViewById(com.brarato.jinmao.R.id.txt_title)
        txtSubTitle = view.findViewById(R.id.txt_sub_title)
        vStrokeLine = view.findViewById(R.id.v_stroke_line)
        this.setBackgroundResource(R.color.white)
    }


}
