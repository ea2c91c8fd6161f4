package com.brarato.base.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

/**
 * A popup window from a layout: showPop inflates it, lets the subclass fill it in initPop, and
 * dims the screen behind it until it is dismissed.
 */
public abstract class BasePop {

    protected Activity activity;
    protected int resource;

    public BasePop(Activity activity, @LayoutRes int resource) {
        this.activity = activity;
        this.resource = resource;
    }

    public abstract void initPop(View contentView, PopupWindow popupWindow);

    public PopupWindow showPop(int width, int height, View anchor, int gravity, int x, int y) {
        View contentView = activity.getLayoutInflater().inflate(resource, null);
        PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1.0f));
        initPop(contentView, popupWindow);
        setBackgroundAlpha(0.6f);
        popupWindow.showAtLocation(anchor, gravity, x, y);
        return popupWindow;
    }

    /**
     * Dims (alpha &lt; 1) or restores (1) the activity window behind the popup.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
