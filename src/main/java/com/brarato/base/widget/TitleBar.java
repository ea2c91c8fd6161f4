/*
 * A vertical LinearLayout whose children are all created in init: a spacer as tall as the system
 * status bar, then a fixed-height RelativeLayout holding the left TextView, the centred title and
 * a horizontal row of action views. Most setters return this, so calls can be chained. addAction
 * turns each action into an ImageView or TextView in that row and records it in a map for later
 * lookup. The two default style methods clear the actions, set the title and left button, and
 * route the left click to a callback or to the activity's back handling. The spacer's visibility
 * is decided on attach unless hideStateBar ran first.
 */
package com.brarato.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.brarato.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Title bar built in code: a status-bar spacer (for immersive screens; see hideStateBar), then a
 * bar with a left button, a centred title and actions on the right.
 */
public class TitleBar extends LinearLayout {

    /**
     * Height of the bar below the spacer, turned into pixels by dp(); at density 3.0 it gives 144
     * px.
     */
    private static final int BAR_HEIGHT_DP = 48;
    /**
     * Default colour for the left text, the title and text actions; applyStyle resets the title to
     * it.
     */
    private static final int TEXT_COLOR = Color.parseColor("#333333");

    private View statusBar;
    private TextView leftView;
    private TextView titleView;
    private LinearLayout actionsView;
    /**
     * Insertion-ordered map from each added action to its view, read by getViewByAction.
     * ImageAction and TextAction do not override equals, so their instances are matched only by
     * identity.
     */
    private final Map<Action, View> actionViews = new LinkedHashMap<>();
    /**
     * Set to true once hideStateBar has run; after that onAttachedToWindow leaves the spacer's
     * visibility alone.
     */
    private boolean stateBarSet;

    public TitleBar(Context context) {
        super(context);
        // Every constructor builds the same children; attrs and defStyleAttr go to LinearLayout
        // only and are not read here.
        init();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        statusBar = new View(getContext());
        // Looks up the platform's status_bar_height dimension by name; when it is absent the id is
        // 0 and the spacer gets zero height.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        // Added first, so the spacer sits above the bar in this vertical layout.
        addView(statusBar, new LayoutParams(LayoutParams.MATCH_PARENT, statusHeight));

        RelativeLayout bar = new RelativeLayout(getContext());
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(BAR_HEIGHT_DP)));

        leftView = new TextView(getContext());
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(dp(15), 0, dp(15), 0);
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftView.setTextColor(TEXT_COLOR);
        RelativeLayout.LayoutParams leftParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Pinned to the left edge and as tall as the bar, so its whole height is the touch target.
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(leftView, leftParams);

        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(dp(220));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(TEXT_COLOR);
        // Gap between the title text and an icon set by setCenterRightImageResource.
        titleView.setCompoundDrawablePadding(dp(4));
        RelativeLayout.LayoutParams titleParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Centred on the full bar width regardless of the left view and the actions; its width is
        // capped at 220 dp, and long text is cut with an ellipsis at the end.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(titleView, titleParams);

        actionsView = new LinearLayout(getContext());
        actionsView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams actionsParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Pinned to the right edge, so later actions are added to the right of earlier ones.
        actionsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(actionsView, actionsParams);
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 15 dp at density 2.75 gives 41.25 + 0.5 = 41.75, which
        // truncates to 41.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Hides the status-bar spacer, for screens that are not drawn under the status bar. Unless
     * set, the spacer shows only when the window is laid out under the status bar.
     */
    public void hideStateBar(boolean hide) {
        // Marks the choice as explicit before applying it, so a later attach does not override it.
        stateBarSet = true;
        statusBar.setVisibility(hide ? GONE : VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!stateBarSet) {
            // With LAYOUT_FULLSCREEN set on the root view, the content is drawn under the status
            // bar, so the spacer is shown to push the bar below it. This runs on each attach, so
            // flags changed after attaching take effect only on the next attach.
            boolean underStatusBar = (getRootView().getSystemUiVisibility() & SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
            statusBar.setVisibility(underStatusBar ? VISIBLE : GONE);
        }
    }

    public TitleBar setLeftImageResource(@DrawableRes int resId) {
        // Puts the drawable on the start side of the text; the zeros clear the other sides, and
        // resId 0 clears the icon.
        leftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public TitleBar setLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
        return this;
    }

    public void setLeftVisible(boolean visible) {
        // GONE removes the left view from the layout; the title stays centred because it is placed
        // independently.
        leftView.setVisibility(visible ? VISIBLE : GONE);
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public TitleBar setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public TitleBar setOnTitleClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
        return this;
    }

    /**
     * An icon right of the title text (e.g. a drop-down arrow).
     */
    public TitleBar setCenterRightImageResource(@DrawableRes int resId) {
        // Only the right drawable is set; any other compound drawables on the title are cleared.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        return this;
    }

    public TitleBar addAction(Action action) {
        View view;
        // A non-zero drawable wins: the action is shown as an image, and its text is ignored.
        if (action.getDrawable() != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(action.getDrawable());
            image.setScaleType(ImageView.ScaleType.CENTER);
            view = image;
        } else {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(action.getText());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(TEXT_COLOR);
            view = text;
        }
        view.setPadding(dp(12), 0, dp(12), 0);
        // The method reference passes the clicked view to the action.
        view.setOnClickListener(action::performAction);
        actionsView.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Adding the same action twice creates a second view, but the map keeps only the newer
        // one.
        actionViews.put(action, view);
        return this;
    }

    public void removeAllActions() {
        // Views and lookups are cleared together, so getViewByAction returns null for actions
        // added earlier.
        actionsView.removeAllViews();
        actionViews.clear();
    }

    public View getViewByAction(Action action) {
        return actionViews.get(action);
    }

    /**
     * White bar: left text (a back arrow when empty), title, and right text; a null left action
     * closes the screen.
     */
    public TitleBar defaultWhiteStyle(Context context, String left, String title, String right,
                                      TitleBarAction leftAction, TitleBarAction rightAction) {
        setBackgroundColor(Color.WHITE);
        // applyStyle removes existing actions first, so calling a style method again does not pile
        // up right-hand buttons.
        applyStyle(context, left, title, leftAction);
        // Null or empty right text adds no action.
        if (!TextUtils.isEmpty(right)) {
            addAction(textAction(right, rightAction));
        }
        return this;
    }

    /**
     * Grey bar with a back arrow that closes the screen; the right text, if any, becomes the
     * returned action.
     */
    public Action defaultGrayStyle(Context context, String left, String title, String right, TitleBarAction rightAction) {
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        // Passing a null left action makes the left button call the activity's onBackPressed.
        applyStyle(context, left, title, null);
        if (TextUtils.isEmpty(right)) {
            // Returns null when no right action was added, so callers must check before passing
            // the result to getViewByAction.
            return null;
        }
        Action action = textAction(right, rightAction);
        addAction(action);
        return action;
    }

    private void applyStyle(Context context, String left, String title, TitleBarAction leftAction) {
        removeAllActions();
        setTitle(title).setTitleColor(TEXT_COLOR);
        // The text is always set, and the back icon is added only when it is empty; a non-empty
        // left string keeps any icon set earlier.
        leftView.setText(left);
        if (TextUtils.isEmpty(left)) {
            setLeftImageResource(R.drawable.back_icon);
        }
        setLeftClickListener(v -> {
            // Without a leftAction, the screen closes only when the context is an Activity;
            // otherwise the click does nothing.
            if (leftAction != null) {
                leftAction.onAction(v);
            } else if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        });
    }

    private static Action textAction(String text, TitleBarAction listener) {
        return new TextAction(text) {
            @Override
            public void performAction(View view) {
                // A null listener gives a text button that does nothing when tapped.
                if (listener != null) {
                    listener.onAction(view);
                }
            }
        };
    }

    /**
     * Click callback taken by the default style methods; it receives the clicked view.
     */
    public interface TitleBarAction {
        void onAction(View view);
    }

    /**
     * The contract addAction reads: getDrawable returns a drawable resource id, or 0 to show
     * getText as text.
     */
    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    /**
     * Image-only action: getText returns null, and subclasses supply performAction.
     */
    public static abstract class ImageAction implements Action {
        private final int drawable;

        public ImageAction(@DrawableRes int drawable) {
            this.drawable = drawable;
        }

        @Override
        public String getText() {
            return null;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }
    }

    /**
     * Text-only action: getDrawable returns 0, so addAction shows a TextView.
     */
    public static abstract class TextAction implements Action {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }
    }
}
