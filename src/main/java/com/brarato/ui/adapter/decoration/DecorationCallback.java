/*
 * Supplies the group id, title and count for each adapter position to PinnedSectionDecoration.
 */
package com.brarato.ui.adapter.decoration;

/**
 * 分组悬浮标题的数据
 */
public interface DecorationCallback {
    int getGroupId(int position);

    String getGroupFirstLine(int position);

    String getGroupFirstLineCount(int position);
}
