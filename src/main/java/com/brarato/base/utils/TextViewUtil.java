package com.brarato.base.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextViewUtil {

    /**
     * Puts a "*" in the given colour before the text (a required field); only once.
     */
    public static void addStarOnText(TextView textView, int color) {
        CharSequence text = textView.getText();
        if (text.length() > 0 && text.charAt(0) == '*') {
            return;
        }
        SpannableString span = new SpannableString("*" + text);
        span.setSpan(new ForegroundColorSpan(color), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }
}
