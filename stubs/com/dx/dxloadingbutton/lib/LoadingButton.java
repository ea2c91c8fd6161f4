// Small replacement for the DxLoadingButton library, written for this project.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A button that shows a loading state: startLoading disables it and shows "…"; loadingSuccessful /
 * loadingFailed end the loading, restore the text and report SUCCESSFUL / FAILED to the
 * AnimationEndListener. The text comes from android:text.
 */
public class LoadingButton extends AppCompatTextView {
    public enum AnimationType {SUCCESSFUL, FAILED}

    public interface AnimationEndListener {
        void onAnimationEnd(AnimationType animationType);
    }

    private static final long ANIMATION_MS = 300;
    private AnimationEndListener animationEndListener;
    private CharSequence idleText;
    private boolean loading;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        this.animationEndListener = listener;
    }

    public void startLoading() {
        if (loading) return;
        loading = true;
        idleText = getText();
        setEnabled(false);
        setText("…");
    }

    public void loadingSuccessful() {
        finish(AnimationType.SUCCESSFUL);
    }

    public void loadingFailed() {
        finish(AnimationType.FAILED);
    }

    private void finish(AnimationType type) {
        if (!loading) return;
        loading = false;
        setText(idleText);
        setEnabled(true);
        postDelayed(() -> {
            if (animationEndListener != null) animationEndListener.onAnimationEnd(type);
        }, ANIMATION_MS);
    }
}
