/*
 * Paints a 1px grey divider under every visible RecyclerView child, drawn over the items. The
 * divider is inset for inner rows and full width for the last one.
 */
package com.printer.adapter

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.printer.utils.DensityUtils

class Decoration : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint()

    init {
        paint.color = Color.parseColor("#C7C7CC")
    }

    /**
     * Drawn over the items and with no getItemOffsets override, so no space is reserved; the line
     * covers the next row's top pixel.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val childCount = parent.childCount
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            val rectTop = child.bottom.toFloat()
            val rectBottom = (child.bottom + 1).toFloat()
            // childCount counts attached views only, so this is the last visible row, not
            // necessarily the last adapter item.
            if (i == childCount - 1) {
                c.drawRect(left.toFloat(), rectTop, right.toFloat(), rectBottom, paint)
            } else {
                // inner dividers are inset by 16dp on both sides
                val size = DensityUtils.dip2px(parent.context, 16f)
                // Example: with no padding, width 1080 and a 48px inset, the line spans x 48 to
                // 1032.
                c.drawRect((left + size).toFloat(), rectTop, (right - size).toFloat(), rectBottom, paint)
            }
        }
    }
}
