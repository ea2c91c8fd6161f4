package com.brarato.ui.widget

/**
 * 标签式单选/多选的一项
 */
class Radio(val text: String, var isChecked: Boolean)
