/*
 * Lets a list move or remove items by position in response to touch gestures.
 */
package com.brarato.ui.activity.imagepicker.helper

/**
 * 列表项拖动排序与滑动删除
 */
interface ItemTouchHelperCallBack {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)
}
