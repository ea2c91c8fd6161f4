/*
 * Draws a one-pixel light-grey line under each visible row of a RecyclerView. getItemOffsets
 * reserves one pixel below every item, and onDraw paints the line into that gap so it never covers
 * row content. The optional inset moves only the line's left end.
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
 * 行间 1px 分割线
 */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    /**
     * Left inset in pixels; it is 0 whenever hasInset is false, whatever insetDp says.
     */
    private final int inset;

    /**
     * @param hasInset 分割线左侧是否留 15dp
     */
    public SimpleDividerDecoration(Context context, boolean hasInset) {
        this(context, hasInset, 15);
    }

    /**
     * @param insetDp 留白宽度(dp)
     */
    public SimpleDividerDecoration(Context context, boolean hasInset, int insetDp) {
        paint.setColor(Color.parseColor("#EEEEEE"));
        // Converts dp to pixels by screen density and truncates the result, e.g. 15 dp at density
        // 3.0 gives 45 px.
        inset = hasInset ? (int) (insetDp * context.getResources().getDisplayMetrics().density) : 0;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The single pixel of bottom space is exactly the band that onDraw fills, from child
        // bottom to bottom + 1.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line runs from the left padding plus the inset to the right padding edge, so it
            // stays inside the list's padding.
            c.drawRect(parent.getPaddingLeft() + inset, child.getBottom(), right, child.getBottom() + 1, paint);
        }
    }
}
