/*
 * String-valued picker element, created only through createInstance because its constructor is
 * private.
 */
package com.brarato.form.model;

public final class TextPickerElement extends BasePickerElement<String> {

    public static TextPickerElement createInstance(final String tag) {
        return new TextPickerElement(tag);
    }

    private TextPickerElement(final String tag) {
        super(tag, TextPickerElement.class.getSimpleName().hashCode());
    }
}
