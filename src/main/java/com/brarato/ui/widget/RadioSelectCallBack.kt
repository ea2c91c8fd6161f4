package com.brarato.ui.widget

/**
 * 单选变化, 参数为选中位置, 取消选择时为 -1
 */
interface RadioSelectCallBack {
    fun onSelected(position: Int)
}
