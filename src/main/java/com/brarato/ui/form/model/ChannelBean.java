/*
 * An immutable signing-channel option whose identity is its numeric id alone. Two beans with the
 * same id but different names are equal and have the same hash.
 */
package com.brarato.ui.form.model;

import java.io.Serializable;

/**
 * 签约渠道: 0 纸质合同, 1 电子合同, 大于 1 为第三方渠道
 */
public class ChannelBean implements Serializable {
    private final int id;
    private final String name;

    public ChannelBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChannelBean && ((ChannelBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        // Returns the name, so printing the object shows the channel name.
        return name;
    }
}
