/*
 * Keeps one image as a form value and picks it through ImagePreviewActivity. A click starts that
 * activity. Its result returns as an EventBus ActivityIntEvent on the main thread. The event's
 * Flowable of images is collected so the last image becomes the value and the row redraws. The
 * element stays registered on EventBus from construction until onDestroy.
 */
package com.brarato.ui.form;

import android.content.Intent;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Element;
import com.brarato.service.entity.ActivityIntEvent;
import com.brarato.service.image.Image;
import com.brarato.ui.activity.imagepicker.ImagePreviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

/**
 * 单张图片(头像)选择
 */
public final class SingImagePickerElement extends Element<Image> {
    /**
     * Sent to the picker and matched on return, so only events carrying it change this element.
     */
    private static final int EVENT_ACTION = 55;
    private Disposable disposable;

    private SingImagePickerElement(String tag) {
        super(tag, "SingImagePickerElement".hashCode());
        setLayoutId(R.layout.element_single_image);
        // Registered for the element's whole life; onDestroy must run to unregister it.
        EventBus.getDefault().register(this);
        onClick(e -> pickImage());
    }

    public static SingImagePickerElement createElement(String tag) {
        return new SingImagePickerElement(tag);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.elementTitle, getTitle());
        ImageView imageView = holder.getView(R.id.elementImage);
        // No image, including a cleared one, shows the default avatar.
        if (getValue() == null) {
            imageView.setImageResource(R.drawable.ic_avatar);
        } else {
            getValue().loadBitmapTo(getContext(), imageView);
        }
    }

    private void pickImage() {
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putExtra("title", getTitle());
        intent.putExtra("eventAction", EVENT_ACTION);
        intent.putExtra("maxImageSize", 1);
        // The current image is handed over as the starting selection.
        if (getValue() != null) {
            ArrayList<Image> list = new ArrayList<>();
            list.add(getValue());
            intent.putParcelableArrayListExtra("images", list);
        }
        getContext().startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivityIntEvent event) {
        if (event.getMessage() == EVENT_ACTION) {
            disposable = ((Flowable<Image>) event.getObject()).toList().subscribe(images -> {
                // Last image wins: [a, b] gives b, and an empty result clears the value.
                setValue(images.isEmpty() ? null : images.get(images.size() - 1));
                reload();
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
