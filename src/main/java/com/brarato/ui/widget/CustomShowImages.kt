/*
 * Shows a horizontally scrolling row of square image thumbnails; tapping one opens PopBigImage at
 * that position. imageData is both the list handed to the adapter in init and the list passed to
 * the popup. For that reason setImageData refills it in place and notifies the adapter instead of
 * building a new list. Each thumbnail is sized from the screen width and filled by an asynchronous
 * bitmap load, whose Disposable is kept in the image view's tag. Margins can be applied through
 * the companion helper, for a LinearLayout parent, or through the member withMargin on the view
 * itself.
 */
package com.brarato.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.brarato.base.utils.ext.screenWidth
import com.brarato.base.widget.popupwindow.PopupWindowManager
import com.brarato.jinmao.R
import com.brarato.service.image.Image
import com.brarato.service.image.view.PopBigImage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import org.jetbrains.anko.dip

class CustomShowImages(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    companion object {

        /**
         * Builds the view with no XML attributes and fills it with the given images in one step.
         */
        fun customShowImage(context: Context, images: List<Image>): CustomShowImages {
            return CustomShowImages(context, null).apply { setImageData(images) }
        }

        /**
         * Returns LinearLayout params with dp-converted margins, for a caller that adds a view to
         * a LinearLayout. Unlike the member withMargin, it changes no view.
         */
        fun withMargin(context: Context, left: Int, top: Int, right: Int, bottom: Int): LinearLayout.LayoutParams {
            return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = context.dip(top)
                bottomMargin = context.dip(bottom)
                leftMargin = context.dip(left)
                rightMargin = context.dip(right)
            }
        }
    }

    val imageData = arrayListOf<Image>()
    val adapter: CustomShowImageAdapter
    val recyclerView: RecyclerView

    init {
        val view = LayoutInflater.from(context).inflate(com.brarato.R.layout.custom_show_images, this, true)
        recyclerView = view.findViewById(R.id.recyclerView)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
        adapter = CustomShowImageAdapter(com.brarato.R.layout.item_show_image, imageData)
        // position is the adapter position of the tapped thumbnail, which is also its index in
        // imageData.
        adapter.setOnItemClickListener { _, _, position ->
            showBigImage(imageData, position)
        }
        recyclerView.adapter = adapter
    }

    private fun showBigImage(images: List<Image>, position: Int) {
        // The popup receives the whole list plus the starting index and is shown centred on this
        // view's rootView.
        val bigImage = PopBigImage(images, position)
        PopupWindowManager.getInstance().showPop(bigImage, -1, -1, rootView, Gravity.CENTER, 0, 0)
    }

    inner class CustomShowImageAdapter(
        layoutId: Int,
        imageData: List<Image>
    ) : BaseQuickAdapter<Image, BaseViewHolder>(layoutId, imageData) {
        override fun convert(helper: BaseViewHolder, item: Image) {
            val imageView = helper.getView<RoundedImageView>(com.brarato.R.id.round_img)
            val myScreenWidth = context.screenWidth()
            // Four thumbnails fit across the screen once 60dp is taken out. For example, 1080px at
            // 3x density gives (1080 - 180) / 4 = 225px. The same value is used for width and
            // height, so each thumbnail is square and matches the size requested from loadBitmap
            // below.
            val itemWidth = (myScreenWidth - context.dip(60)) / 4
            val layoutParams = imageView.layoutParams
            layoutParams.width = itemWidth
            layoutParams.height = itemWidth
            imageView.layoutParams = layoutParams

            // The bitmap is requested at exactly the thumbnail size; observeOn moves delivery to
            // the main thread, where setImageBitmap must run. A load still on its way for the item
            // this view showed before is dropped; a picture that cannot be read is reported, as
            // Image.loadBitmapTo does.
            (imageView.getTag(com.brarato.R.id.round_img) as Disposable?)?.dispose()
            imageView.setTag(com.brarato.R.id.round_img, item.loadBitmap(this@CustomShowImages.context, itemWidth, itemWidth)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bitmap -> imageView.setImageBitmap(bitmap) }, { it.printStackTrace() }))
        }

    }

    /**
     * Replaces the contents of the existing list, not the list object, so the list given to the
     * adapter in init now holds the new images. Returns this for chaining.
     */
    fun setImageData(images: List<Image>): CustomShowImages {
        imageData.clear()
        imageData.addAll(images)
        adapter.notifyDataSetChanged()
        return this
    }

    /**
     * Replaces this view's layoutParams with MATCH_PARENT by WRAP_CONTENT RelativeLayout params
     * and dp-converted margins. Any earlier layoutParams are discarded.
     */
    fun withMargin(left: Int, top: Int, right: Int, bottom: Int): CustomShowImages {
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = context.dip(top)
            bottomMargin = context.dip(bottom)
            leftMargin = context.dip(left)
            rightMargin = context.dip(right)
        }
        return this
    }
}
