/*
 * Adapts a DecorationFlowCallback to PinnedHeaders, with the date on the left and a joined summary
 * of the out and in amounts on the right.
 */
package com.brarato.ui.adapter.decoration;

import android.content.Context;

/**
 * 流水按月悬浮的标题: 左侧月份, 右侧支出与收入
 */
public class PinnedSectionFlowDecoration extends PinnedHeaders {
    private final DecorationFlowCallback callback;

    public PinnedSectionFlowDecoration(Context context, DecorationFlowCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    long groupId(int position) {
        return callback.getGroupId(position);
    }

    @Override
    String left(int position) {
        return callback.getGroupFirstLineDate(position);
    }

    @Override
    String right(int position) {
        String out = callback.getGroupFirstLineAmountOut(position);
        String in = callback.getGroupFirstLineAmountIn(position);
        StringBuilder builder = new StringBuilder();
        if (out != null && !out.isEmpty()) {
            builder.append("支出 ").append(out);
        }
        if (in != null && !in.isEmpty()) {
            // Two spaces separate the parts only when both exist: out "100" and in "50" give "支出
            // 100  收入 50", while both empty give "", so no right text is drawn.
            builder.append(builder.length() > 0 ? "  " : "").append("收入 ").append(in);
        }
        return builder.toString();
    }
}
