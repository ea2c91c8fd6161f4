/*
 * Helpers shared by the fee rows and the building row: bindFee connects an amount EditText to a
 * Float callback across view recycling, and delete removes a row from its form.
 */
package com.brarato.ui.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.brarato.form.model.Element;

/**
 * 费用行的金额输入
 */
final class FeeRows {
    private FeeRows() {
    }

    static void bindFee(EditText editText, Float fee, String hint, boolean enabled, io.reactivex.functions.Consumer<Float> onChange) {
        // The watcher from a previous bind is kept in the tag and removed first, so a recycled
        // field does not report to an earlier row and setText below triggers no callback.
        if (editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        // The fee is shown without trailing zeros; null gives an empty field.
        editText.setText(fee == null ? null : com.brarato.base.utils.NumberUtils.subZeroAndDot(String.valueOf(fee)));
        editText.setHint(hint);
        editText.setEnabled(enabled);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Float value;
                try {
                    // Empty text gives null, and text that cannot be parsed, such as "-" or ".",
                    // also gives null; "12.5" gives 12.5f.
                    value = s.length() == 0 ? null : Float.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    value = null;
                }
                try {
                    onChange.accept(value);
                } catch (Exception e) {
                    // Checked exceptions from the consumer are wrapped because afterTextChanged
                    // cannot declare them.
                    throw new RuntimeException(e);
                }
            }
        };
        editText.addTextChangedListener(watcher);
        editText.setTag(watcher);
    }

    static void delete(Element<?> element) {
        // A row that is not attached to a form is left as it is.
        if (element.getForm() != null) {
            element.getForm().removeElement(element);
        }
    }
}
