package com.brarato.form.model;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;

public class TextCharSequenceElement extends Element<CharSequence> {

    private TextCharSequenceElement(final String tag) {
        // The second argument is the hash of the simple class name, so every instance of this
        // class passes the same number.
        super(tag, TextCharSequenceElement.class.getSimpleName().hashCode());

        setLayoutId(R.layout.form_text_element);
    }

    /**
     * Create a new instance of TextCharSequenceElement with the given tag;
     *
     * @param tag Tag of the element
     */
    public static TextCharSequenceElement createInstance(final String tag) {
        return new TextCharSequenceElement(tag);
    }

    @Override
    public void convert(BaseViewHolder helper) {
        super.convert(helper);
        // The value is a CharSequence and is passed through unchanged, so any styling spans on it
        // reach the value view.
        helper.setText(R.id.elementTitle, getTitle())
                .setText(R.id.elementValue, getValue());
    }
}
