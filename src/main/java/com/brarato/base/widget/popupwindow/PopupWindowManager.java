package com.brarato.base.widget.popupwindow;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows one popup at a time: a new one closes the one still open.
 */
public class PopupWindowManager {

    private static final PopupWindowManager INSTANCE = new PopupWindowManager();

    private PopupWindow current;

    public static PopupWindowManager getInstance() {
        return INSTANCE;
    }

    public PopupWindow showPop(BasePop pop, int width, int height, View anchor, int gravity, int x, int y) {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = pop.showPop(width, height, anchor, gravity, x, y);
        return current;
    }
}
