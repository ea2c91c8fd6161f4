/*
 * One radio option whose id and name are fixed at construction while its checked flag can be
 * flipped later. toString yields only the name, so anything that prints the option shows its
 * label.
 */
package com.brarato.form.model.helpers;

/**
 * 单选项
 */
public class RadioModel {
    private final int id;
    private final String name;
    private boolean checked;

    public RadioModel(int id, String name, boolean checked) {
        this.id = id;
        this.name = name;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return name;
    }
}
