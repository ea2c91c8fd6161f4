package com.brarato.form.model;

public final class TextElement extends CommonElement<String> {

    public static TextElement createInstance(final String title) {
        return new TextElement(title);
    }

    public TextElement(final String title) {
        super(title, TextElement.class.getSimpleName().hashCode());
    }

    public static TextElement disable(final String title, String value) {
        // The title is applied through setTitle rather than the constructor. The element is
        // returned with its value preset and already disabled.
        TextElement element = new TextElement(null);
        element.setTitle(title).setValue(value).disable(true);

        return element;
    }
}
