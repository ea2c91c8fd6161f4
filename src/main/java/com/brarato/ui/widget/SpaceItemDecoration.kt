/*
 * Gives grid cells offsets so that the gaps between columns and both outer edges all equal space.
 */
package com.brarato.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格项之间的等宽间隔
 *
 * @param space     间隔(px)
 * @param spanCount 列数
 */
class SpaceItemDecoration(private val space: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // For example, with space 30 and 3 columns, columns 0 to 2 get left 30/20/10 and right
        // 10/20/30, so neighbouring cells add up to 30.
        outRect.left = space * (spanCount - column) / spanCount
        outRect.right = space * (column + 1) / spanCount
        // The first row gets no top gap.
        outRect.top = if (position < spanCount) 0 else space
    }
}
