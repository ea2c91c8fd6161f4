/*
 * Displays the picked images in a list followed by one trailing add cell, using the same mutable
 * list that the base adapter holds. The adapter reports one more item than there are images, and
 * the view type of a position decides how `convert` binds it. The add cell calls the add-click
 * listener and hides its delete control. Each image cell loads its bitmap after layout, removes
 * its entry from the shared list when delete is tapped, and starts a drag on touch. `onItemMove`
 * swaps entries in that same list.
 */
package com.brarato.ui.activity.imagepicker

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.image.Image
import com.brarato.ui.activity.imagepicker.helper.ItemTouchHelperCallBack
import com.brarato.ui.activity.imagepicker.helper.OnStartDragListener

import java.util.Collections

class ImagePreviewAdapter(private val context: Context,
                          layoutResId: Int,
                          private val images: MutableList<Image>,
                          private val onAddPicClickListener: OnAddPicClickListener,
                          private val onStartDragListener: OnStartDragListener) : BaseQuickAdapter<Image, BaseViewHolder>(layoutResId, images), ItemTouchHelperCallBack {
    companion object {
        private const val TYPE_CAMERA = 1
        private const val TYPE_PICTURE = 2
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, item: Image?) {

        val imageView: ImageView = helper.getView(R.id.fiv)
        val llDelete: LinearLayout = helper.getView(R.id.ll_del)


        // The add cell is the position equal to `images.size`; with 3 images, positions 0 to 2
        // show pictures and position 3 is the add cell.
        if (getItemViewType(helper.adapterPosition) == TYPE_CAMERA) {
            imageView.setImageResource(com.brarato.R.drawable.addimg_1x)
            imageView.setOnClickListener {
                onAddPicClickListener.onAddPicClick()

            }
            llDelete.visibility = View.INVISIBLE
        } else {
            llDelete.visibility = View.VISIBLE
            llDelete.setOnClickListener {
                // The position is read at click time rather than at bind time, because earlier
                // removals or moves may have shifted this row.
                val adapterPosition = helper.adapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    images.removeAt(adapterPosition)
                    notifyItemRemoved(adapterPosition)
                    // The rows from the removed index onward are rebound so that their positions,
                    // and the add cell's type, are refreshed.
                    notifyItemRangeChanged(adapterPosition, images.size)
                }
            }

            // Load the image once the view has been laid out
            imageView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself so that the bitmap loads only once for this bind
                    // rather than on every later layout pass.
                    imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    item?.loadBitmapTo(context, imageView)
                }
            })

            imageView.setOnTouchListener { _, _ ->
                onStartDragListener.onStartDrag(helper)
                // Returning false leaves the touch event unconsumed, so the view's own touch
                // handling still runs.
                return@setOnTouchListener false
            }
        }

    }

    /**
     * The extra item is the trailing add cell.
     */
    override fun getItemCount(): Int = images.size + 1

    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) TYPE_CAMERA else TYPE_PICTURE
    }

    private fun isShowAddItem(position: Int): Boolean {
        return position == images.size
    }


    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition != RecyclerView.NO_POSITION && toPosition != RecyclerView.NO_POSITION) {
            // Swapping the list entries keeps the data order in step with the dragged rows, so
            // later delete clicks remove the entry that is shown.
            Collections.swap(images, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
            return true
        }
        return false
    }

    override fun onItemDismiss(position: Int) {
    }

    /**
     * The host implements this to react when the trailing add cell is tapped.
     */
    interface OnAddPicClickListener {
        fun onAddPicClick()
    }


}
