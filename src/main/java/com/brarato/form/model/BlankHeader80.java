/*
 * Blank header row with an empty tag, its own item type and its own layout.
 */
package com.brarato.form.model;

import com.brarato.form.R;

/**
 * 80dp 高的空白Header
 */
public class BlankHeader80 extends Header<Void> {
    BlankHeader80() {
        super("", "BlankHeader80".hashCode(), R.layout.form_blank_header80_element);
    }
}
