/*
 * Element for section header rows: built with a given layout, reported by isHeader, and given an
 * optional HeaderConfig hook that runs on bind.
 */
package com.brarato.form.model;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.model.helpers.HeaderConfig;

public class Header<T> extends Element<T> {

    protected Header(String tag, int type, int layoutId) {
        super(tag, type);
        setLayoutId(layoutId);
    }


    public static <U> Header<U> createInstance(String tag, int itemType, int layoutId) {
        return new Header<>(tag, itemType, layoutId);
    }


    public static Header<Void> blank() {
        return new BlankHeader();
    }

    public static Header<Void> blank80() {
        return new BlankHeader80();
    }

    public static CommonHeader common(String tag) {
        return CommonHeader.instance(tag);
    }


    private HeaderConfig config;

    public Header<T> setConfig(HeaderConfig config) {
        this.config = config;
        return this;
    }

    @Override
    public void convert(BaseViewHolder viewHolder) {
        // The config runs before super.convert, so the base bind then sets the row height and the
        // required marker over any changes the config made.
        if (config != null) {
            config.operate(viewHolder, this);
        }

        super.convert(viewHolder);
    }


    @Override
    public boolean isHeader() {
        return true;
    }

}
