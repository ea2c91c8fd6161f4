/*
 * Adapts a DecorationCallback to PinnedHeaders: the callback's id groups the items, and its first
 * line and count fill the left and right of each header.
 */
package com.brarato.ui.adapter.decoration;

import android.content.Context;

/**
 * 按组悬浮的标题: 左侧组名, 右侧数量
 */
public class PinnedSectionDecoration extends PinnedHeaders {
    private final DecorationCallback callback;

    public PinnedSectionDecoration(Context context, DecorationCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    long groupId(int position) {
        return callback.getGroupId(position);
    }

    @Override
    String left(int position) {
        return callback.getGroupFirstLine(position);
    }

    @Override
    String right(int position) {
        return callback.getGroupFirstLineCount(position);
    }
}
