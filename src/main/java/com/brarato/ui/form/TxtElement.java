/*
 * A one-line text row whose style is set through chained setters before display. Each setter only
 * stores a value. Convert applies them all to the TextView on every bind, resolving color resource
 * ids then. It runs the free-style callback last, so the callback can override any of them.
 */
package com.brarato.ui.form;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Element;

import io.reactivex.functions.Consumer;

/**
 * 单行文字, 可设置字号、颜色、对齐、背景与粗体, 或在 onFreeStyle 中自定义
 */
public final class TxtElement extends Element<String> {
    /**
     * Passed to TextView.setTextSize(float), so read in sp.
     */
    private float textSize = 15;
    @ColorRes
    private int textColor = R.color.fontDark;
    @ColorRes
    private int backgroundColor = R.color.white;
    /**
     * Defaults to vertically centred, start-aligned text.
     */
    private int gravity = Gravity.CENTER_VERTICAL | Gravity.START;
    private boolean bold;
    private Consumer<TextView> freeStyle;

    public TxtElement(String text) {
        super("", "TxtElement".hashCode());
        setLayoutId(R.layout.element_txt);
        setTitle(text);
    }

    /**
     * 浅色小号的分组标题
     */
    public static TxtElement lightTitle(String title) {
        // A 13sp light-coloured variant; the other styles keep their declared defaults.
        return new TxtElement(title).setTextSize(13).setTextColor(R.color.fontLight);
    }

    public TxtElement setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public TxtElement setTextColor(@ColorRes int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TxtElement setBackgroundColor(@ColorRes int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public TxtElement setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public TxtElement setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    /**
     * 绑定时对文字控件的额外设置, 在其它样式之后执行
     */
    public TxtElement onFreeStyle(Consumer<TextView> freeStyle) {
        this.freeStyle = freeStyle;
        return this;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        TextView textView = holder.getView(R.id.txt);
        // Every style is set on each bind, whatever its value, so a reused view keeps nothing from
        // an earlier row.
        textView.setText(getTitle());
        textView.setTextSize(textSize);
        textView.setTextColor(ContextCompat.getColor(getContext(), textColor));
        textView.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
        textView.setGravity(gravity);
        textView.setTypeface(Typeface.DEFAULT, bold ? Typeface.BOLD : Typeface.NORMAL);
        if (freeStyle != null) {
            try {
                freeStyle.accept(textView);
            } catch (Exception e) {
                // Consumer.accept declares Exception, so a failing callback is rethrown unchecked
                // and fails the bind.
                throw new RuntimeException(e);
            }
        }
    }
}
