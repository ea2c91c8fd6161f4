/*
 * Supplies the group id, date and out and in amounts for each position to
 * PinnedSectionFlowDecoration.
 */
package com.brarato.ui.adapter.decoration;

/**
 * 流水分组悬浮标题的数据: 日期、支出与收入
 */
public interface DecorationFlowCallback {
    long getGroupId(int position);

    String getGroupFirstLineDate(int position);

    String getGroupFirstLineAmountOut(int position);

    String getGroupFirstLineAmountIn(int position);
}
