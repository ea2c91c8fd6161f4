/*
 * Form element holding a String value; the static disable helper builds an untagged element
 * already filled with a title and value and marked disabled.
 */
package com.brarato.form.model;

public final class TextElement extends CommonElement<String> {

    public static TextElement createInstance(final String tag) {
        return new TextElement(tag);
    }

    public TextElement(final String tag) {
        super(tag, TextElement.class.getSimpleName().hashCode());
    }

    public static TextElement disable(final String title, String value) {
        TextElement element = new TextElement(null);
        element.setTitle(title).setValue(value).disable(true);

        return element;
    }
}
