/*
 * A header with an empty title, drawn with the blank-header layout.
 */
package com.brarato.form.model;

import com.brarato.form.R;

/**
 * 空白Header
 */
public class BlankHeader extends Header<Void> {
    BlankHeader() {
        super("", "BlankHeader".hashCode(), R.layout.form_blank_header_element);
    }
}
