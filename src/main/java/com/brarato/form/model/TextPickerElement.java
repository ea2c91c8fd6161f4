package com.brarato.form.model;

public final class TextPickerElement extends BasePickerElement<String> {

    public static TextPickerElement createInstance(final String title) {
        return new TextPickerElement(title);
    }

    /**
     * The constructor is private, so createInstance is the only way to build this element.
     */
    private TextPickerElement(final String title) {
        super(title, TextPickerElement.class.getSimpleName().hashCode());
    }
}
