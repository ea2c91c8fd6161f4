/*
 * Reserves a one-pixel gap under each item except the adapter's last and paints those gaps grey in
 * onDraw.
 */
package com.brarato.ui.adapter.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 底部弹框列表项之间的通栏分割线, 最后一项下方不画
 */
class CustomDividerDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = Color.parseColor("#EEEEEE") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Compares with the adapter item count, so only the true last item gets no gap.
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        outRect.set(0, 0, 0, if (last) 0 else 1)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Stops one short of childCount, so the lowest visible child gets no line drawn.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            // The line spans the padded width and fills the 1 px offset under the child.
            c.drawRect(parent.paddingLeft.toFloat(), child.bottom.toFloat(), (parent.width - parent.paddingRight).toFloat(), child.bottom + 1f, paint)
        }
    }
}
