/*
 * Edits a list of images in a four-column grid and hands the final list back through EventBus. The
 * images list is shared with ImagePreviewAdapter, which reorders and removes entries in place
 * through onItemMove and onItemDismiss, while the activity appends picked uris to it. Grid items
 * at or past images.size are not entries of images and are kept out of dragging. maxImageSize caps
 * the list both when the picker opens and when its result arrives.
 */
package com.brarato.ui.activity.imagepicker

import android.app.Activity
import android.content.Intent
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.service.entity.ActivityIntEvent
import com.brarato.service.image.Image
import com.brarato.service.image.UriImage
import com.brarato.ui.activity.imagepicker.helper.OnStartDragListener
import io.reactivex.Flowable
import org.greenrobot.eventbus.EventBus

/**
 * 选图与预览: 可从相册添加、删除、拖动排序; 确定后以 ActivityIntEvent(eventAction, Flowable<Image>) 返回
 *
 * extras: title, eventAction, maxImageSize, images
 */
class ImagePreviewActivity : BaseActivity(), ImagePreviewAdapter.OnAddPicClickListener, OnStartDragListener {

    /**
     * Owned here and changed in place by the adapter, so this list is what gets posted on confirm.
     */
    private val images = mutableListOf<Image>()
    private var maxImageSize = 25
    private lateinit var adapter: ImagePreviewAdapter
    private lateinit var touchHelper: ItemTouchHelper

    override fun buildView(): Int = R.layout.activity_image_preview

    override fun viewDidCreated() {
        setToolbar(intent.getCharSequenceExtra("title")?.toString() ?: "选择图片")
        maxImageSize = intent.getIntExtra("maxImageSize", 25)
        intent.getParcelableArrayListExtra<Image>("images")?.let { images.addAll(it) }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        adapter = ImagePreviewAdapter(this, R.layout.item_image_preview, images, this, this)
        recyclerView.adapter = adapter
        // Dragging is allowed in four directions; the swipe directions are 0, so only dragging is
        // enabled.
        touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {
            // Items whose position is not an image index get no movement flags and cannot be
            // dragged.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
                    if (viewHolder.adapterPosition >= images.size) 0 else super.getMovementFlags(recyclerView, viewHolder)

            // A drop target past the last image is refused, so no image can be moved among the
            // non-image items.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
                    target.adapterPosition < images.size && adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = adapter.onItemDismiss(viewHolder.adapterPosition)
        })
        touchHelper.attachToRecyclerView(recyclerView)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // A copy is posted, so later edits to images do not reach the receiver; the action
            // code defaults to 0.
            EventBus.getDefault().post(ActivityIntEvent(intent.getIntExtra("eventAction", 0), Flowable.fromIterable(ArrayList(images))))
            finish()
        }
    }

    override fun onAddPicClick() {
        // At the cap the picker is not opened.
        if (images.size >= maxImageSize) {
            showMsg("最多选择${maxImageSize}张图片")
            return
        }
        // Multiple selection is offered only when more than one slot is free: with 25 allowed and
        // 24 chosen, one picture can be picked.
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxImageSize - images.size > 1)
        startActivityForResult(Intent.createChooser(pick, "选择图片"), REQUEST_PICK)
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        touchHelper.startDrag(viewHolder)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null) return
        // Multi-select results come in clipData and a single pick only in data; when neither is
        // present the list is empty.
        val uris = data.clipData?.let { clip -> (0 until clip.itemCount).map { clip.getItemAt(it).uri } }
                ?: listOfNotNull(data.data)
        // Picks beyond the cap are dropped: with 23 of 25 chosen and 5 picked, only the first 2
        // are added.
        uris.take(maxImageSize - images.size).forEach { images.add(UriImage.image(it)) }
        // The adapter's list changed without item-level notices, so the whole grid is rebound.
        adapter.notifyDataSetChanged()
    }

    companion object {
        private const val REQUEST_PICK = 1
    }
}
