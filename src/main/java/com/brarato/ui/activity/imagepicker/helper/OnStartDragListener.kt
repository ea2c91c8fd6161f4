/*
 * Callback through which a view holder asks its host to start dragging it.
 */
package com.brarato.ui.activity.imagepicker.helper

import androidx.recyclerview.widget.RecyclerView

interface OnStartDragListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
