/*
 * Draws section headers for a RecyclerView whose items are grouped by id. Subclasses map each
 * adapter position to a group id and to the header's left and right text. getItemOffsets makes
 * room above the first item of each group, and onDrawOver paints headers into that room. The first
 * visible child's header stays pinned at the top and is pushed up as the next group arrives. A
 * negative group id means the position has no header.
 */
package com.brarato.ui.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分组标题: 每组第一项上方留出标题高度, 顶部标题随滚动悬浮
 */
abstract class PinnedHeaders extends RecyclerView.ItemDecoration {
    private final int headerHeight;
    private final int padding;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    PinnedHeaders(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The header is 32 dp tall with 15 dp side padding and 13 sp text.
        headerHeight = (int) (32 * density);
        padding = (int) (15 * density);
        background.setColor(Color.parseColor("#F5F5F5"));
        text.setColor(Color.parseColor("#666666"));
        text.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    abstract long groupId(int position);

    abstract String left(int position);

    abstract String right(int position);

    private boolean isFirstInGroup(int position) {
        // Groups are runs of equal ids in adapter order, so equal ids that are apart count as
        // separate groups.
        return position == 0 || groupId(position) != groupId(position - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION (-1), as during removal, gets no offset.
        outRect.set(0, position >= 0 && groupId(position) >= 0 && isFirstInGroup(position) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Sentinel value; a real group equal to it would be negative and skipped anyway.
        long drawnGroup = Long.MIN_VALUE;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || groupId(position) < 0) {
                continue;
            }
            long group = groupId(position);
            // The first visible child always draws its group's header, even in mid-group, and this
            // is the pinned one; other children draw only when they start a group.
            if (group == drawnGroup || (i != 0 && !isFirstInGroup(position))) {
                continue;
            }
            drawnGroup = group;
            // The header is pinned at the top while the child's top is above headerHeight;
            // otherwise it sits in the offset right above the child.
            int bottom = Math.max(headerHeight, child.getTop());
            boolean nextIsNewGroup = position + 1 < state.getItemCount() && groupId(position + 1) != group;
            // When the top child is the last of its group and its bottom rises above headerHeight,
            // the header follows it up, so the next group's header pushes it off.
            if (i == 0 && nextIsNewGroup && child.getBottom() < bottom) {
                bottom = child.getBottom();
            }
            int top = bottom - headerHeight;
            c.drawRect(left, top, right, bottom, background);
            // Centres the text vertically: a headerHeight of 96 and a textSize of 39 put the
            // baseline 28.5 pixels above the bottom, raised by half the descent.
            float baseline = bottom - (headerHeight - text.getTextSize()) / 2 - text.descent() / 2;
            String leftText = left(position);
            String rightText = right(position);
            c.drawText(leftText == null ? "" : leftText, left + padding, baseline, text);
            // The right text is drawn right-aligned, and only when it is non-empty.
            if (rightText != null && !rightText.isEmpty()) {
                c.drawText(rightText, right - padding - text.measureText(rightText), baseline, text);
            }
        }
    }
}
