/*
 * Draws a one-pixel divider below list rows, starting 15dp in from the left padding.
 * getItemOffsets reserves that pixel under a row and onDraw paints a strip into the gap; both ask
 * hasLine, so the reserved space and the drawing stay in step. For a BaseQuickAdapter the decision
 * comes from the row's item, and an Element can suppress its line. Any other adapter gets a line
 * after every row but the last.
 */
package com.brarato.form.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarato.form.model.Element;

/**
 * 表单项之间的细分割线; 对非表单的列表则在每行之间画线
 */
public class ElementDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int lineHeight = 1;

    public ElementDecoration() {
        paint.setColor(Color.parseColor("#EEEEEE"));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, hasLine(parent, parent.getChildAdapterPosition(view)) ? lineHeight : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The left inset of 15dp in pixels; at density 2.0 this is 30px, so the line starts 30px
        // right of the left padding.
        int inset = (int) (15 * parent.getResources().getDisplayMetrics().density);
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLine(parent, parent.getChildAdapterPosition(child))) {
                // The strip begins below the child's bottom margin, which is where the offset from
                // getItemOffsets starts.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                c.drawRect(parent.getPaddingLeft() + inset, top, right, top + lineHeight, paint);
            }
        }
    }

    private boolean hasLine(RecyclerView parent, int position) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // No line without an adapter, for a view with no adapter position, or at the last adapter
        // position, so the final row never gets a divider.
        if (adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1) {
            return false;
        }
        if (!(adapter instanceof BaseQuickAdapter)) {
            return true;
        }
        BaseQuickAdapter<?, ?> quickAdapter = (BaseQuickAdapter<?, ?>) adapter;
        // Adapter positions include header views, so they are shifted to data indices; the
        // following item is also read so that a header below can be detected.
        int index = position - quickAdapter.getHeaderLayoutCount();
        Object item = quickAdapter.getItem(index);
        Object next = quickAdapter.getItem(index + 1);
        if (!(item instanceof Element)) {
            // A data item that is not an Element gets a line whenever an item exists at that
            // index.
            return item != null;
        }
        Element<?> element = (Element<?>) item;
        // An Element gets a line only if it asks for decoration, is neither a header nor hidden,
        // and is not followed by a header, so a section header has no divider directly above it.
        return element.hasDecoration() && !element.isHeader() && !element.isHidden()
                && !(next instanceof Element && ((Element<?>) next).isHeader());
    }
}
