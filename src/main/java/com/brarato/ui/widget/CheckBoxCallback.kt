/*
 * Callback that receives the checked positions whenever a multi-select changes.
 */
package com.brarato.ui.widget

/**
 * 多选变化, 参数为已选位置
 */
interface CheckBoxCallback {
    fun onCheck(positions: Array<Int>)
}
