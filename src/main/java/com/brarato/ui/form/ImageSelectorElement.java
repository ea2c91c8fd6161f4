/*
 * Form element that lists its images horizontally, led by an add tile unless the element is
 * disabled. Tapping the add tile starts ImagePreviewActivity with the caller's eventAction and the
 * current images, and tapping an image opens a full-screen preview. An ActivityIntEvent with that
 * same message delivers a Flowable of images, which is collected into a list and passed to
 * setValue, and setValue always calls reload. Each convert builds a new adapter and fills it
 * asynchronously, mapping images to items on an io thread. The EventBus registration from the
 * constructor and all subscriptions are released in onDestroy.
 */
package com.brarato.ui.form;

import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.base.widget.popupwindow.PopupWindowManager;
import com.brarato.form.model.Element;
import com.brarato.service.entity.ActivityIntEvent;
import com.brarato.service.image.Image;
import com.brarato.service.image.view.PopBigImage;
import com.brarato.ui.activity.imagepicker.ImagePreviewActivity;
import com.brarato.ui.form.model.ImageSelectItem;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多选图片Element
 */
public class ImageSelectorElement extends Element<List<Image>> {
    /**
     * Holds every subscription from convert and the event handler so onDestroy can cancel them
     * together; once disposed, anything later added to it is disposed at once.
     */
    private CompositeDisposable disposableBag = new CompositeDisposable();
    private LinearLayout containerLayout;
    /**
     * Message code linking this element's picker launch to the events it accepts; two elements
     * given the same code would both accept the same event.
     */
    private int eventAction;
    private ImageSelectorAdapter adapter;
    /**
     * Default limit of 25 sent to the picker; setMaxImageSize changes it for later taps.
     */
    private int maxImageSize = 25;

    protected ImageSelectorElement(final String title, final int eventAction) {
        super(title, "ImageSelectorElement".hashCode());
        setLayoutId(R.layout.element_image_seletor);
        this.eventAction = eventAction;
        EventBus.getDefault().register(this);
    }

    public static ImageSelectorElement createElement(final String title, final int eventAction) {
        return new ImageSelectorElement(title, eventAction);
    }

    @Override
    public Element<List<Image>> setValue(@Nullable List<Image> value) {
        // Every value change redraws the element, including the list coming from the event
        // handler.
        super.setValue(value);
        reload();
        return this;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        containerLayout = holder.getView(R.id.element_container);
        // A hidden element keeps the height its layout gives it; a visible one is reset to wrap
        // its content.
        if (!isHidden()) {
            ViewGroup.LayoutParams lp = containerLayout.getLayoutParams();
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            containerLayout.setLayoutParams(lp);
        }
        holder.setText(R.id.element_title, getTitle());
        final RecyclerView recyclerView = holder.getView(com.brarato.jinmao.R.id.recyclerView);
        // A new adapter is created on every bind, holding only the add tile (or nothing when
        // disabled) until the list below arrives.
        initRecyclerView(recyclerView);
        if (getValue() == null || getValue().size() <= 0) return;
        // Items are built on the io scheduler and delivered on the main thread; the add tile is
        // put back at index 0 because the new list replaces all adapter data.
        disposableBag.add(Flowable.fromIterable(getValue())
                .map(ImageSelectItem::itemWithImage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toList().subscribe(it ->
                {
                    if (!isDisabled()) {
                        it.add(0, ImageSelectItem.itemWithAdd());
                    }
                    adapter.replaceData(it);
                }));
    }

    public ImageSelectorElement setMaxImageSize(int maxImageSize) {
        this.maxImageSize = maxImageSize;
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivityIntEvent event) {
        if (event.getMessage() == eventAction) {
            Flowable<Image> imagesFlowable = (Flowable<Image>) event.getObject();
            disposableBag.add(imagesFlowable.toList().subscribe(this::setValue));
        }
    }

    private void initRecyclerView(final RecyclerView recyclerView) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ImageSelectorAdapter(getContext(), new ArrayList<>());
        if (!isDisabled()) {
            adapter.addData(ImageSelectItem.itemWithAdd());
        }
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // When enabled, position 0 is the add tile and image i sits at position i+1, e.g.
            // tapping position 3 previews image 2; when disabled there is no add tile and
            // positions match image indexes.
            if (isDisabled() || position != 0) {
                showBigImage(getValue(), isDisabled() ? position : position - 1);
            } else {
                pickImage();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 选图
     */
    private void pickImage() {
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putExtra("title", getTitle());
        // This element's own eventAction goes to the activity, which ties the returned event back
        // to onEventMainThread here.
        intent.putExtra("eventAction", eventAction);
        intent.putExtra("maxImageSize", maxImageSize);
        if (getValue() != null) {
            ArrayList<Image> list = new ArrayList<>();
            list.addAll(getValue());
            intent.putParcelableArrayListExtra("images", list);
        }
        getContext().startActivity(intent);
    }

    /**
     * 预览
     */
    private void showBigImage(List<Image> list, int position) {
        // Full-screen preview anchored to the root view of the container from the last bind,
        // starting at the given index.
        PopBigImage popBigImage = new PopBigImage(list, position);
        PopupWindowManager.getInstance().showPop(popBigImage,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                containerLayout.getRootView(),
                Gravity.CENTER, 0, 0);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing the bag cancels pending item building and event collection, so no late result
        // calls setValue after destruction.
        disposableBag.dispose();
    }
}
