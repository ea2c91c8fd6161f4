/*
 * Adapter for selected images. Each item is either the add entry, drawn with a camera icon, or an
 * image that loads its own bitmap into the view using the adapter's stored context.
 */
package com.brarato.ui.form;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.ui.form.model.ImageSelectItem;

import java.util.List;

/**
 * 图片选择的横向缩略图列表, 首项可为"添加"按钮
 */
public class ImageSelectorAdapter extends BaseQuickAdapter<ImageSelectItem, BaseViewHolder> {
    private final Context context;

    public ImageSelectorAdapter(Context context, List<ImageSelectItem> data) {
        super(R.layout.item_image_selector, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageSelectItem item) {
        ImageView imageView = helper.getView(R.id.img_item);
        if (item.isAdd()) {
            imageView.setImageResource(R.drawable.ic_camera);
        } else {
            // Loading is left to the item's image object; the adapter passes its context along.
            item.getImage().loadBitmapTo(context, imageView);
        }
    }
}
