// Small replacement for the SpringView pull-to-refresh library (DefaultHeader), written for this project.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A header with a spinner and a text that follows the drag: pull, release, refreshing. */
public class DefaultHeader implements DragHander {
    private final Context context;
    private TextView textView;
    private ProgressBar progressBar;

    public DefaultHeader(Context context) {
        this.context = context;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Builds its view in code and ignores the inflater and viewGroup, while the library's
        // DefaultHeader inflates a layout that also has an arrow and a last-refresh time.
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        layout.setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        layout.addView(progressBar, new LinearLayout.LayoutParams(padding * 2, padding * 2));
        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setText("下拉刷新");
        layout.addView(textView);
        return layout;
    }

    @Override
    public void onLimitDes(View rootView, boolean beyond) {
        textView.setText(beyond ? "松开刷新数据" : "下拉刷新");
    }

    @Override
    public void onStartAnim() {
        textView.setText("正在刷新");
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishAnim() {
        textView.setText("下拉刷新");
        progressBar.setVisibility(View.GONE);
    }
}
