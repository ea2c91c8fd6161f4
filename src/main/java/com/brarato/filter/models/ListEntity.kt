package com.brarato.filter.models

/**
 * 列表选项: data 为 null 时表示"不限"
 */
class ListEntity<T>(var isChecked: Boolean, val data: T?) {
    constructor(isChecked: Boolean) : this(isChecked, null)
    constructor(data: T) : this(false, data)
}
