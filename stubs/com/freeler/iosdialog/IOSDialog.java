// Small replacement for the freeler IOSDialog library, written for this project.
package com.freeler.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An iOS-style alert: title, subtitle, negative and positive buttons. With setContentView(layout) the
 * layout is used; its views are found by the ids tv_title, tv_sub_title, tv_negative and tv_positive.
 * An empty title, subtitle or button text hides that view.
 */
public class IOSDialog extends Dialog {
    public interface OnClickNegativeListener {
        void onClick(View view, IOSDialog dialog);
    }

    public interface OnClickPositiveListener {
        void onClick(View view, IOSDialog dialog);
    }

    private IOSDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private int widthDp;
        private int layoutRes;
        private CharSequence title;
        private CharSequence subTitle;
        private CharSequence negativeText = "取消";
        private CharSequence positiveText = "确定";
        private OnClickNegativeListener negativeListener;
        private OnClickPositiveListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogWidth(int widthDp) {
            this.widthDp = widthDp;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setSubTitle(CharSequence subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setContentView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setOnNegativeClickListener(OnClickNegativeListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnPositiveClickListener(OnClickPositiveListener listener) {
            this.positiveListener = listener;
            return this;
        }

        private TextView find(View root, String name) {
            int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
            return id == 0 ? null : root.findViewById(id);
        }

        private TextView text(LinearLayout parent, int color, float sp) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(color);
            view.setTextSize(sp);
            int padding = dp(12);
            view.setPadding(padding, padding, padding, padding);
            parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return view;
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }

        public IOSDialog create() {
            final IOSDialog dialog = new IOSDialog(context);
            View root;
            TextView titleView, subTitleView, negativeView, positiveView;
            if (layoutRes != 0) {
                root = LayoutInflater.from(context).inflate(layoutRes, null);
                titleView = find(root, "tv_title");
                subTitleView = find(root, "tv_sub_title");
                negativeView = find(root, "tv_negative");
                positiveView = find(root, "tv_positive");
            } else {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setBackgroundColor(Color.WHITE);
                LinearLayout texts = new LinearLayout(context);
                texts.setOrientation(LinearLayout.VERTICAL);
                LinearLayout buttons = new LinearLayout(context);
                titleView = text(texts, Color.BLACK, 17);
                subTitleView = text(texts, Color.DKGRAY, 14);
                negativeView = text(buttons, Color.GRAY, 16);
                positiveView = text(buttons, Color.rgb(0, 122, 255), 16);
                layout.addView(texts);
                layout.addView(buttons);
                root = layout;
            }
            bind(titleView, title);
            bind(subTitleView, subTitle);
            if (negativeView != null) {
                bind(negativeView, negativeText);
                negativeView.setOnClickListener(v -> {
                    if (negativeListener != null) negativeListener.onClick(v, dialog);
                    else dialog.dismiss();
                });
            }
            if (positiveView != null) {
                bind(positiveView, positiveText);
                positiveView.setOnClickListener(v -> {
                    if (positiveListener != null) positiveListener.onClick(v, dialog);
                    else dialog.dismiss();
                });
            }
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (widthDp > 0) window.setLayout(dp(widthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private static void bind(TextView view, CharSequence text) {
            if (view == null) return;
            view.setText(text);
            view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        }

        public IOSDialog show() {
            IOSDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
