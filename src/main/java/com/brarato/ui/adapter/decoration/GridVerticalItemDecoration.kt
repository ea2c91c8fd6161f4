/*
 * Splits the gap between columns so that every column gives up the same width.
 */
package com.brarato.ui.adapter.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格项之间的横向与纵向间隔
 *
 * @param space     间隔(px)
 * @param spanCount 列数
 */
class GridVerticalItemDecoration(private val space: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // With space 30 and 3 columns, column 0 gets left 0 and right 20, column 1 gets left 10
        // and right 10, and column 2 gets left 20 and right 0.
        outRect.left = column * space / spanCount
        outRect.right = space - (column + 1) * space / spanCount
        outRect.bottom = space
    }
}
