/*
 * Static helper that shows a single-choice dialog over any list. It turns each option into text
 * with a converter, then passes the tapped option to a callback and closes the dialog.
 */
package com.brarato.ui.form;

import android.app.AlertDialog;
import android.content.Context;

import com.brarato.form.model.helpers.Convert;

import java.util.List;

/**
 * 单选列表对话框
 */
final class ChoiceDialog {
    private ChoiceDialog() {
    }

    static <T> void show(Context context, CharSequence title, List<? extends T> options, T checked,
                         Convert<T, String> toText, io.reactivex.functions.Consumer<T> onChoice) {
        // A missing context or an empty list shows nothing, and the callback is not called.
        if (context == null || options == null || options.isEmpty()) {
            return;
        }
        String[] items = new String[options.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = toText.apply(options.get(i));
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, options.indexOf(checked), (dialog, which) -> {
                    try {
                        onChoice.accept(options.get(which));
                    } catch (Exception e) {
                        // A callback exception is rethrown unchecked, and dismiss is then not
                        // reached.
                        throw new RuntimeException(e);
                    }
                    dialog.dismiss();
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
