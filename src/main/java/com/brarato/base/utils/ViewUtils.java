package com.brarato.base.utils;

import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.brarato.base.context.AppProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtils {

    /**
     * A hint drawn at sizeSp, smaller than the field's own text.
     */
    public static SpannableString smallHint(int sizeSp, String hint) {
        SpannableString span = new SpannableString(hint);
        span.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * HTML text; a font colour given as a colour resource id is resolved to its #RRGGBB value.
     */
    public static Spanned fromHtml(String html) {
        Matcher matcher = Pattern.compile("color='(\\d+)'").matcher(html);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String color = matcher.group(1);
            try {
                int value = ContextCompat.getColor(AppProvider.context, Integer.parseInt(color));
                color = String.format("#%06X", value & 0xFFFFFF);
            } catch (RuntimeException ignored) {
                // not a resource id: left as written
            }
            matcher.appendReplacement(sb, "color='" + color + "'");
        }
        matcher.appendTail(sb);
        return Html.fromHtml(sb.toString());
    }

    /**
     * Lets the field take at most decimalNumber digits after the point.
     */
    public static void keepDecimal(EditText editText, int decimalNumber) {
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            int dot = result.indexOf('.');
            if (dot >= 0 && result.length() - dot - 1 > decimalNumber) {
                return "";
            }
            return null;
        };
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = java.util.Arrays.copyOf(old, old.length + 1);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }
}
