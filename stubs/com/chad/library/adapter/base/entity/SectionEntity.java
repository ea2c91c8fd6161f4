// Small replacement for BaseRecyclerViewAdapterHelper 2.x (SectionEntity), written for this project.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

/** A section row: either a header (isHeader, header) or a content row holding t. */
public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
