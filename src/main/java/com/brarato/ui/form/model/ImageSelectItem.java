/*
 * An image picker list item is either a chosen image or the add button, and the add button is
 * marked by a null image. Items can only be built through the two factories.
 */
package com.brarato.ui.form.model;

import com.brarato.service.image.Image;

/**
 * 图片选择列表项: 图片或"添加"按钮
 */
public class ImageSelectItem {
    private final Image image;

    private ImageSelectItem(Image image) {
        this.image = image;
    }

    public static ImageSelectItem itemWithImage(Image image) {
        return new ImageSelectItem(image);
    }

    public static ImageSelectItem itemWithAdd() {
        return new ImageSelectItem(null);
    }

    public Image getImage() {
        return image;
    }

    /**
     * True for items made by itemWithAdd, and also for itemWithImage when it is given null.
     */
    public boolean isAdd() {
        return image == null;
    }
}
