// Small replacement for the SpringView pull-to-refresh library (SpringView), written for this project.
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.DragHander;

/**
 * Pull-to-refresh container around one content view. Pulling the content down while it is at its top
 * shows the header; released beyond the header's height it calls OnFreshListener.onRefresh and keeps the
 * header shown until onFinishFreshAndLoad. With a footer, pulling up at the bottom calls onLoadmore.
 */
public class SpringView extends FrameLayout {
    public enum Type {OVERLAP, FOLLOW}

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private Type type = Type.OVERLAP;
    private OnFreshListener listener;
    private DragHander header;
    private DragHander footer;
    private View headerView;
    private View footerView;
    private View contentView;
    private boolean enable = true;
    private boolean busy;
    private boolean addingHander;
    private boolean dragging;
    private float downY;
    private float offset;
    private final int touchSlop;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (contentView == null && !addingHander) contentView = child;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public DragHander getHeader() {
        return header;
    }

    public void setHeader(DragHander header) {
        if (headerView != null) removeView(headerView);
        this.header = header;
        headerView = header == null ? null : addHander(header);
    }

    public void setFooter(DragHander footer) {
        if (footerView != null) removeView(footerView);
        this.footer = footer;
        footerView = footer == null ? null : addHander(footer);
    }

    private View addHander(DragHander hander) {
        View view = hander.getView(LayoutInflater.from(getContext()), this);
        view.setVisibility(INVISIBLE);
        addingHander = true;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addingHander = false;
        return view;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        if (headerView != null) headerView.layout(0, -headerView.getMeasuredHeight(), right - left, 0);
        if (footerView != null) footerView.layout(0, height, right - left, height + footerView.getMeasuredHeight());
        applyOffset();
    }

    /** Ends a refresh or load: the header / footer goes back out of sight. */
    public void onFinishFreshAndLoad() {
        if (!busy && offset == 0) return;
        busy = false;
        if (offset > 0 && header != null) header.onFinishAnim();
        if (offset < 0 && footer != null) footer.onFinishAnim();
        // Hides the header or footer at once, where the library animates it back out of sight.
        offset = 0;
        applyOffset();
    }

    private boolean canPullDown() {
        return header != null && contentView != null && !contentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return footer != null && contentView != null && !contentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable || busy) return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    downY = ev.getY();
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enable || busy || !dragging) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float next = (ev.getY() - downY) / 2;
                offset = next > 0 ? (canPullDown() ? next : 0) : (canPullUp() ? next : 0);
                applyOffset();
                // The header or footer view's own height serves as the release limit here, whereas
                // the library asks the DragHander for its drag limit height.
                if (offset > 0) header.onLimitDes(headerView, offset >= headerView.getHeight());
                if (offset < 0) footer.onLimitDes(footerView, -offset >= footerView.getHeight());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
        }
        return true;
    }

    /**
     * The offset jumps straight to the header or footer height, or back to zero, with no
     * animation; the library's SpringView moves it there with a spring animation.
     */
    private void release() {
        if (offset > 0 && offset >= headerView.getHeight()) {
            busy = true;
            offset = headerView.getHeight();
            header.onStartAnim();
            applyOffset();
            if (listener != null) listener.onRefresh();
        } else if (offset < 0 && -offset >= footerView.getHeight()) {
            busy = true;
            offset = -footerView.getHeight();
            footer.onStartAnim();
            applyOffset();
            if (listener != null) listener.onLoadmore();
        } else {
            offset = 0;
            applyOffset();
        }
    }

    /** FOLLOW moves the content with the header / footer; OVERLAP moves only the header / footer. */
    private void applyOffset() {
        if (contentView != null) contentView.setTranslationY(type == Type.FOLLOW ? offset : 0);
        if (headerView != null) {
            headerView.setTranslationY(Math.max(offset, 0));
            headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (footerView != null) {
            footerView.setTranslationY(Math.min(offset, 0));
            footerView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
    }
}
