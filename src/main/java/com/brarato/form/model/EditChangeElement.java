/*
 * Binds a form row holding an EditText to a typed value, and writes that value back on every text
 * edit. Factory methods pick an Android input type and a String-to-T format. convert configures
 * the recycled row and attaches a TextWatcher whose afterTextChanged runs the format and calls
 * setValue, so value-change listeners fire as the user types. The watcher is stored as a tag on
 * the view so the next bind of the row can detach it. Focus and keyboard requests work only after
 * convert has stored the row's EditText.
 */
package com.brarato.form.model;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.base.utils.EmptyUtils;
import com.brarato.base.utils.LogUtil;
import com.brarato.base.utils.NumberUtils;
import com.brarato.form.R;
import com.brarato.form.model.helpers.Convert;

import io.reactivex.disposables.Disposable;

public final class EditChangeElement<T> extends Element<T> {
    /**
     * Turns the raw text into T. Every factory method sets it; the public constructor leaves it
     * null, and stringToValue then throws.
     */
    private Convert<String, T> format;
    private Disposable dispose;
    /**
     * The EditText of the row this element was bound to last; null until the first convert.
     */
    private EditText mEditTextView;
    private String mHint;
    /**
     * Character limit applied at the next convert; 0, the default, means none.
     */
    private int maxLength;
    private int inputType;

    public EditChangeElement(String tag, int inputType) {
        super(tag, "EditChangeElement".hashCode());
        this.inputType = inputType;
        setLayoutId(R.layout.form_edit_element);
    }


    /**
     * Parses decimals with Float.valueOf: "3.5" gives 3.5f, while empty text gives null and a lone
     * "." gives null after its NumberFormatException is logged.
     */
    public static EditChangeElement<Float> eFloat(String tag) {
        EditChangeElement<Float> result = new EditChangeElement<>(tag, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        result.setFormat(s -> {
            if (EmptyUtils.isEmpty(s)) {
                return null;
            }
            try {
                return Float.valueOf(s);
            } catch (NumberFormatException e) {
                LogUtil.e("Form", e.getLocalizedMessage());
                return null;
            }
        });
        // Shows the value by passing String.valueOf(f), for example "2.0" for 2f, through
        // NumberUtils.subZeroAndDot.
        result.setDisplayValue(f -> NumberUtils.subZeroAndDot(String.valueOf(f)));
        return result;
    }


    /**
     * Parses with Integer.parseInt; text past the int range, such as "99999999999", throws and
     * yields null. No display converter is set, so Element shows the value with toString.
     */
    public static EditChangeElement<Integer> eInteger(String tag) {
        EditChangeElement<Integer> result = new EditChangeElement<>(tag, InputType.TYPE_CLASS_NUMBER);
        result.setFormat(s -> {
            if (EmptyUtils.isEmpty(s)) {
                return null;
            }
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                LogUtil.e(e.getLocalizedMessage());
                return null;
            }
        });
        return result;
    }


    /**
     * The text, password and phone variants differ only in input type, and each stores the text
     * unchanged.
     */
    public static EditChangeElement<String> eText(String tag) {
        EditChangeElement<String> result = new EditChangeElement<>(tag, InputType.TYPE_CLASS_TEXT);
        result.setFormat(s -> s);
        return result;
    }


    public static EditChangeElement<String> ePassword(String tag) {
        EditChangeElement<String> result = new EditChangeElement<>(tag, InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        result.setFormat(s -> s);
        return result;
    }


    public static EditChangeElement<String> ePhone(String tag) {
        EditChangeElement<String> result = new EditChangeElement<>(tag, InputType.TYPE_CLASS_PHONE);
        result.setFormat(s -> s);
        return result;
    }


    private void setFormat(Convert<String, T> format) {
        this.format = format;
    }


    @Override
    public void convert(BaseViewHolder viewHolder) {
        super.convert(viewHolder);
        LogUtil.w("Form", "tag: " + getTag() + "viewHolder :" + viewHolder);
        // A recycled row still holds the watcher of the element bound to it before, which would
        // take this element's text as its own value.
        EditText recycled = viewHolder.getView(R.id.elementValue);
        recycled.removeTextChangedListener((TextWatcher) recycled.getTag(R.id.elementValue));
        // The text is written while no watcher of this element is attached, so binding does not
        // feed the displayed value back through setValue.
        viewHolder.setText(R.id.elementTitle, getTitle())
                .setText(R.id.elementValue, getDisplayValue());


        mEditTextView = viewHolder.getView(R.id.elementValue);
        mEditTextView.setHintTextColor(Color.GRAY);
        mEditTextView.setHint(mHint);

        // A value of 0 or less means no length limit. setFilters replaces any filters already on
        // the view, also those of an element bound to this row before.
        mEditTextView.setFilters(maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);


        mEditTextView.setInputType(inputType);

        mEditTextView.setEnabled(!isDisabled());

        // Places the cursor after the last character.
        mEditTextView.setSelection(mEditTextView.getText().length());


        if (dispose != null) dispose.dispose();


        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text runs through the format too: null for the numeric formats and "" for
                // the text variants.
                setEditableText(editable.toString());
            }
        };
        mEditTextView.addTextChangedListener(watcher);
        // Kept on the view under the elementValue id so the next convert on this row, for
        // whichever element, can remove it first.
        mEditTextView.setTag(R.id.elementValue, watcher);


        // Disabled rows swap the hint for a fixed placeholder and use grey text. getDisplayValue
        // returns null for a disabled element without a value, so the placeholder is what shows.
        if (isDisabled()) {
            mEditTextView.setHint("未填写");
            mEditTextView.setTextColor(Color.GRAY);
            mEditTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        } else {
            mEditTextView.setTextColor(Color.BLACK);

            mEditTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Runs on each edit; setValue emits to value-change listeners only when the converted value
     * differs from the stored one.
     */
    private void setEditableText(String text) {
        LogUtil.i("Form", "text change observable subscribed. tag: " + getTag());
        this.setValue(stringToValue(text));
    }


    private T stringToValue(String text) {
        if (format == null) {
            // Reached only for an element made with the public constructor, since every factory
            // sets a format.
            throw new AssertionError("please set `formatter` for tag: " + getTag());
        }
        return format.apply(text);
    }


    /**
     * Also asks the form, if one is attached, to reload this element so the new hint is bound.
     */
    public EditChangeElement<T> setHint(String hint) {
        this.mHint = hint;
        reload();
        return this;
    }

    /**
     * Reads the string through the form's context, so the element must be attached to a form
     * first; unlike setHint(String) it does not reload.
     */
    public EditChangeElement<T> setHint(int hintId) {
        mHint = this.getContext().getResources().getString(hintId);
        return this;
    }

    /**
     * Takes effect at the next convert.
     */
    public EditChangeElement<T> setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    @Override
    public boolean requestFocus() {
        // Returns false until convert has stored a view; otherwise focuses it and asks the input
        // method to show the soft keyboard.
        if (mEditTextView != null) {
            mEditTextView.requestFocus();
            showKeyboard();
            return true;
        }
        return false;
    }


    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) mEditTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.showSoftInput(mEditTextView, 0);
        }
    }

    @Override
    public void clearFocus() {
        if (mEditTextView != null) {
            mEditTextView.clearFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dispose != null) {
            dispose.dispose();
        }
    }
}
