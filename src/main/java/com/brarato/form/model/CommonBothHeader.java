/*
 * Renders a header whose title sits beside a right-hand TextView showing the element's value. The
 * builder-style setters only store options in fields, and convert applies them each time the row
 * is bound. Those options are a click listener, a text colour, and an icon on either side of the
 * text. Unset options fall back: the colour becomes the system dark gray and icons with id 0 are
 * skipped.
 */
package com.brarato.form.model;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;

/**
 * 通用 Header 包含右边可点击的Text区域，可为TextView添加图片
 */
public class CommonBothHeader extends Header<String> {
    private View.OnClickListener onClickListener;
    private int leftImgId;
    private int rightImgId;
    private int textColor;

    private CommonBothHeader(String title) {
        super(title, "CommonBothHeader".hashCode(), R.layout.form_common_both_header_element);
        this.setTitle(title);
    }

    public static CommonBothHeader instance(String title) {
        return new CommonBothHeader(title);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.header, this.getTitle());
        TextView textView = holder.getView(R.id.tv_right);
        textView.setText(this.getValue());

        // A stored colour of 0 means unset and falls back to dark gray, so the colour int 0 itself
        // cannot be chosen here.
        int rightTextColor = this.getRightTextColor() == 0 ?
                ContextCompat.getColor(this.getContext(), android.R.color.darker_gray) :
                this.getRightTextColor();

        textView.setTextColor(rightTextColor);
        // The wrapper reads the onClickListener field at click time, so a listener set after
        // binding still fires, and a null listener makes the click a no-op.
        textView.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });

        // setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
        // size first, or the icon would not show at its own size; the gap to the text is 5 pixels.
        if (leftImgId != 0) {
            Drawable drawable = this.getContext().getResources().getDrawable(leftImgId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(5);
        }
        if (rightImgId != 0) {
            Drawable drawable = this.getContext().getResources().getDrawable(rightImgId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // setCompoundDrawables replaces all four sides, so when both ids are set only the
            // right icon remains after this call.
            textView.setCompoundDrawables(null, null, drawable, null);
            textView.setCompoundDrawablePadding(5);
        }
    }

    public CommonBothHeader setOnRightTextClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public CommonBothHeader setRightTextImgLeft(int imgId) {
        this.leftImgId = imgId;
        return this;
    }

    public CommonBothHeader setRightTextImgRight(int imgId) {
        this.rightImgId = imgId;
        return this;
    }

    /**
     * Takes a colour int, not a resource id, since convert passes it straight to setTextColor.
     */
    public CommonBothHeader setRightTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getRightTextColor() {
        return textColor;
    }
}
