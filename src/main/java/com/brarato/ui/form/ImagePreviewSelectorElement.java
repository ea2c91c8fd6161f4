/*
 * Form element holding a list of images, shown in an auto-playing banner whose container is one
 * third of the screen height. A tap either opens a full-screen preview (read-only, with images) or
 * starts ImagePreviewActivity with the current images. The element listens for an ActivityIntEvent
 * carrying the same action code it gave the activity, collects that event's Flowable into a list,
 * stores it as the value and calls reload, so convert runs again and rebuilds the banner. The
 * constructor registers with the EventBus, and onDestroy unregisters and disposes the pending
 * subscription, so every instance needs onDestroy.
 */
package com.brarato.ui.form;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.brarato.R;
import com.brarato.base.utils.ScreenUtils;
import com.brarato.base.widget.popupwindow.PopupWindowManager;
import com.brarato.form.model.Element;
import com.brarato.service.entity.ActivityIntEvent;
import com.brarato.service.image.Image;
import com.brarato.service.image.ImageLoader;
import com.brarato.service.image.view.PopBigImage;
import com.brarato.ui.activity.imagepicker.ImagePreviewActivity;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 照片选择element
 */
public class ImagePreviewSelectorElement extends Element<List<Image>> {
    /**
     * Returned by getRequestCode; the picker itself is started with plain startActivity, and its
     * images arrive through the event bus instead.
     */
    private static final int REQUEST_CODE_CHOOSE = 2;
    private Banner banner;
    private RelativeLayout container;
    private Disposable disposable;
    /**
     * Limit sent to the picker as the maxImageSize extra; nothing in this class changes it from
     * 25.
     */
    private int maxImageSize = 25;
    /**
     * Index of the banner page last selected, set by the page listener; it stays -1 until the
     * first onPageSelected, and showBigImage passes -1 if no page change has been reported.
     */
    private int bannerCurrentPosition = -1;
    /**
     * Decides both tap behaviour and the empty-state layout in convert; true by default, so a new
     * element opens the picker.
     */
    private boolean isEditable = true;

    /**
     * 预览
     */
    private void showBigImage() {
        // Anchors to the root view of the container from the last convert, so convert must have
        // run; the starting page is whatever bannerCurrentPosition holds.
        PopBigImage popBigImage = new PopBigImage(getValue(), bannerCurrentPosition);
        PopupWindowManager.getInstance().showPop(popBigImage,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                container.getRootView(),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Fluent setter; takes effect on the next tap and the next convert.
     */
    public ImagePreviewSelectorElement setEditable(boolean editable) {
        isEditable = editable;
        return this;
    }

    private ImagePreviewSelectorElement(final String title) {
        super(title, "ImagePreviewSelectorElement".hashCode());
        onClick(v -> {
            // Read-only mode previews only when at least one image exists, so a null or empty
            // value makes the tap do nothing; both branches test isEditable, so at most one runs.
            if (!isEditable && getValue() != null && !getValue().isEmpty()) {
                showBigImage();
            }
            if (isEditable) {
                Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
                intent.putExtra("title", getTitle());
                // onEventMainThread accepts only events whose message equals this same 54, so the
                // two numbers must change together.
                intent.putExtra("eventAction", 54);
                intent.putExtra("maxImageSize", maxImageSize);
                // The images are copied into a new ArrayList because the extra requires that type;
                // with a null value no images extra is sent.
                if (getValue() != null) {
                    ArrayList<Image> list = new ArrayList<>();
                    list.addAll(getValue());
                    intent.putParcelableArrayListExtra("images", list);
                }
                getContext().startActivity(intent);
            }
        });
        setLayoutId(R.layout.element_image_preview_selector);
        // The registration lasts until onDestroy; until then the bus holds a reference to this
        // element.
        EventBus.getDefault().register(this);
    }

    public static ImagePreviewSelectorElement createInstance(final String title) {
        return new ImagePreviewSelectorElement(title);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);

        container = holder.getView(R.id.element_container);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // Height is reset to a third of the screen on every bind, e.g. a 1920 px screen gives 640
        // px.
        lp.height = ScreenUtils.getScreenHeight(getContext()) / 3;
        container.setLayoutParams(lp);

        ((ImageView) holder.getView(R.id.img_camera)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_camera));

        final TextView title = holder.getView(R.id.title);
        TextView noImageTipView = holder.getView(R.id.no_img_tip);
        // Three layouts: with images, the title row and tip hide and the banner shows them;
        // without images while read-only, only the tip shows; without images while editable, the
        // title row shows the title.
        if (getValue() != null && getValue().size() > 0) {
            ((ViewGroup) title.getParent()).setVisibility(View.GONE);
            noImageTipView.setVisibility(View.GONE);
            // banner is assigned only here, so showImages must run after this line.
            banner = holder.getView(R.id.banner);
            showImages(getValue());
        } else if (!isEditable) {
            noImageTipView.setVisibility(View.VISIBLE);
            ((ViewGroup) title.getParent()).setVisibility(View.GONE);
        } else {
            noImageTipView.setVisibility(View.GONE);
            ((ViewGroup) title.getParent()).setVisibility(View.VISIBLE);
            title.setText(getTitle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivityIntEvent event) {
        // The event carries a Flowable of chosen images; toList gathers them into one list, which
        // replaces the value before reload redraws.
        if (event.getMessage() == 54) {
            Flowable<Image> imagesFlowable = (Flowable<Image>) event.getObject();
            // Only the latest subscription is kept for onDestroy to dispose.
            disposable = imagesFlowable.toList().subscribe(images -> {
                setValue(images);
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

    private void showImages(List<Image> images) {
        // The listener only records the selected page, so a preview opens at the image in view.
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bannerCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        banner.setVisibility(View.VISIBLE);
        banner.setBannerStyle(2);
        banner.setImageLoader(new ImageLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.Default);
        // Pages advance automatically with a 3000 ms delay.
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.start();
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE_CHOOSE;
    }
}
