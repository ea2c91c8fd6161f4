/*
 * Inserts a new form element each time this element is clicked. The click handler asks the adder
 * for an element, passing a running counter, and passes the result through pre when one is set. It
 * then inserts the element at the position this element holds at that moment. The counter lives on
 * the element and grows by one per click.
 */
package com.brarato.form.model;

import com.brarato.form.R;

/**
 * 添加一个新元素
 */
public class AddElement<E extends Element<?>> extends Element<Void> {
    /**
     * Counts the elements added so far and is passed to make, so the first click gets 0, the
     * second 1, and so on; it only grows.
     */
    private int index = 0;
    private Adder<E> adder;
    private Pre pre;

    private AddElement(String tag) {
        super(tag, "AddElement".hashCode());
        this.setLayoutId(R.layout.form_add);
        AddElement e = this;
        this.onClick(c -> {
            AddElement that = (AddElement) c;
            // The position is looked up on every click rather than cached, because earlier
            // insertions can move this element within the form.
            int index = e.getForm().elementPosition(e);
            Element newElement = that.adder.make(e.index);
            if (e.pre != null) {
                newElement = that.pre.apply(newElement);
            }
            that.getForm().insertElement(index, newElement);
            e.index++;
        });
    }

    /**
     * Both adder and pre are set here after construction; adder must be non-null before any click,
     * while pre may be null and is then skipped.
     */
    public static <U extends Element<?>> AddElement<U> createElement(String tag, Adder<U> adder, Pre pre) {
        AddElement<U> addElement = new AddElement<>(tag);
        addElement.adder = adder;
        addElement.pre = pre;
        return addElement;
    }

    public interface Adder<NewElement extends Element<?>> {
        NewElement make(int index);
    }

    public interface Pre {
        Element<?> apply(Element<?> element);
    }

}
