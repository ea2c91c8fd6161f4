/*
 * Binds a form row holding an EditText to a typed value, committing the text only when the field
 * loses focus. Factory methods choose the input type and the String-to-T format. convert
 * configures the row and subscribes to its focus changes through RxBinding, and each loss of focus
 * runs the format and calls setValue. Element.getValue calls clearFocus first, so reading the
 * value while the field is focused commits the typed text before it is returned. The editor action
 * moves focus to the next view below, which also commits.
 */
package com.brarato.form.model;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.brarato.base.utils.EmptyUtils;
import com.brarato.base.utils.LogUtil;
import com.brarato.base.utils.NumberUtils;
import com.brarato.base.utils.ViewUtils;
import com.brarato.form.R;
import com.brarato.form.model.helpers.Convert;
import com.brarato.form.rule.Rule;

import io.reactivex.disposables.Disposable;

public final class EditElement<T> extends Element<T> {
    private Convert<String, T> format;
    /**
     * Focus-change subscription from the latest convert; disposed before each rebind and in
     * onDestroy.
     */
    private Disposable dispose;
    private EditText mEditTextView;
    private String mHint;
    private int maxLength;
    /**
     * Number of decimals handed to ViewUtils.keepDecimal; 0 or less skips that call.
     */
    private int decimalNumber;
    private int inputType;

    public EditElement(String tag, int inputType) {
        super(tag, "EditElement".hashCode());
        this.inputType = inputType;
        setLayoutId(R.layout.form_edit_element);
    }

    @Override
    public Element<T> setTitle(CharSequence title) {
        // The emoji rule is added only when the input type is exactly TYPE_CLASS_TEXT. Among the
        // factories that holds for eText alone, since ePassword adds a variation flag. Each call
        // adds one more rule, so a title set twice reports the message twice.
        if (inputType == InputType.TYPE_CLASS_TEXT) {
            addRule((Rule) Rule.emoji(title + "不能包含表情"));
        }
        return super.setTitle(title);
    }

    public static EditElement<Float> eFloat(String tag) {
        EditElement<Float> result = new EditElement<>(tag, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        // "3.5" gives 3.5f; empty text gives null, and text such as a lone "-" gives null after
        // its NumberFormatException is logged.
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
        result.setDisplayValue(f -> NumberUtils.subZeroAndDot(String.valueOf(f)));
        return result;
    }

    public static EditElement<Integer> eInteger(String tag) {
        EditElement<Integer> result = new EditElement<>(tag, InputType.TYPE_CLASS_NUMBER);
        // Text beyond the int range, such as "99999999999", fails parseInt and stores null.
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


    public static EditElement<String> eText(String tag) {
        EditElement<String> result = new EditElement<>(tag, InputType.TYPE_CLASS_TEXT);
        result.setFormat(s -> s);
        return result;
    }


    public static EditElement<String> ePassword(String tag) {
        EditElement<String> result = new EditElement<>(tag, InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        result.setFormat(s -> s);
        return result;
    }


    public static EditElement<String> ePhone(String tag) {
        EditElement<String> result = new EditElement<>(tag, InputType.TYPE_CLASS_PHONE);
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
        viewHolder.setText(R.id.elementTitle, getTitle())
                .setText(R.id.elementValue, getDisplayValue());

        mEditTextView = viewHolder.getView(R.id.elementValue);

        // Moves focus to the next focusable view below and returns true, which consumes the
        // action; this field's loss of focus then commits its text.
        mEditTextView.setOnEditorActionListener((v, actionId, event) -> {
            View nextFocus = v.focusSearch(View.FOCUS_DOWN);
            if (nextFocus != null) {
                nextFocus.requestFocus(View.FOCUS_DOWN);
            }
            return true;
        });

        mEditTextView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.fontLight));
        mEditTextView.setHint(mHint);

        // Replaces the filters of an element bound to this row before; 0 or less means no limit.
        mEditTextView.setFilters(maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);

        mEditTextView.setInputType(inputType);
        mEditTextView.setEnabled(!isDisabled());
        mEditTextView.setSelection(mEditTextView.getText().length());

        // Only the subscription of the latest bind stays live.
        if (dispose != null) dispose.dispose();

        // skipInitialValue drops the focus state emitted on subscribe, so binding alone never
        // commits; only a later loss of focus reads the text and converts it.
        dispose = RxView.focusChanges(mEditTextView)
                .skipInitialValue()
                .subscribe(hasFocus -> {
                    if (!hasFocus) {
                        setEditableText(mEditTextView.getText());
                    }
                });


        if (isDisabled()) {
            mEditTextView.setHint("未填写");
            mEditTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.fontLight));
        } else {
            mEditTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.fontDark));
        }
        // Applied after the input type has been set.
        if (decimalNumber > 0) {
            ViewUtils.keepDecimal(mEditTextView, decimalNumber);
        }
    }

    /**
     * Converts the whole text. setValue notifies listeners only when the result differs, so
     * leaving an unchanged field emits nothing.
     */
    private void setEditableText(Editable str) {
        LogUtil.i("Form", "text change observable subscribed. tag: " + getTag());
        this.setValue(stringToValue(str.toString()));
    }


    private T stringToValue(String text) {
        // Only an element made with the public constructor has no format.
        if (format == null) {
            throw new AssertionError("please set `formatter` for tag: " + getTag());
        }
        return format.apply(text);
    }


    public EditElement<T> setHint(String hint) {
        this.mHint = hint;
        reload();
        return this;
    }

    /**
     * Needs an attached form for its context and does not reload the row, unlike setHint(String).
     */
    public EditElement<T> setHint(int hintId) {
        mHint = this.getContext().getResources().getString(hintId);
        return this;
    }

    /**
     * Takes effect at the next convert; 0 or less means no limit.
     */
    public EditElement<T> setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public EditElement<T> setDecimal(int decimalNumber) {
        this.decimalNumber = decimalNumber;
        return this;
    }

    @Override
    public boolean requestFocus() {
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
            // Clearing focus fires the focus subscription, which commits the current text;
            // Element.getValue relies on this before it reads.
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
