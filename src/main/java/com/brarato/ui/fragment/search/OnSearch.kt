/*
 * The contract between a search page and its result list: the page passes each new search text to
 * getSearchList.
 */
package com.brarato.ui.fragment.search

/** 搜索页中的结果列表：收到搜索词后刷新。 */
interface OnSearch {
    fun getSearchList(newText: String)
}
