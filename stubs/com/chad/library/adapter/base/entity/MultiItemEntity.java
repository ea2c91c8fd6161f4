// Small replacement for BaseRecyclerViewAdapterHelper 2.x (MultiItemEntity), written for this project.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
