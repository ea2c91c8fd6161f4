/*
 * Adds a 10 dp bottom gap below every item, the last included.
 */
package com.brarato.ui.adapter.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 卡片式列表: 每项下方留 10dp 间隔
 */
class NewDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Converts dp to px: at density 3 the gap is 30 pixels.
        outRect.set(0, 0, 0, (10 * view.resources.displayMetrics.density).toInt())
    }
}
