/*
 * Shows a list of images in a swipeable full-screen popup. initPop gives a ViewPager an adapter
 * that builds one ImageView per page on demand and loads its bitmap asynchronously. A page
 * listener keeps the "n/total" counter in step with the pager. The start page is chosen last,
 * after the adapter and listener are in place.
 */
package com.brarato.service.image.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.base.widget.popupwindow.BasePop
import com.brarato.service.image.Image

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Full-screen viewer of images, opened at position (a position outside the list opens the first);
 * pages are swiped, "n/total" shows where, a tap closes it.
 */
class PopBigImage(private val images: List<Image>, private val position: Int) :
        BasePop(LifeCycle.stackTop(), R.layout.pop_big_image) {

    override fun initPop(contentView: View, popupWindow: PopupWindow) {
        val pager = contentView.findViewById<ViewPager>(R.id.vp_big_image)
        val index = contentView.findViewById<TextView>(R.id.tv_big_image_index)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = images.size

            // instantiateItem returns the ImageView itself as the page object, so identity is the
            // match.
            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun instantiateItem(container: ViewGroup, page: Int): Any {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnClickListener { popupWindow.dismiss() }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                val metrics = container.resources.displayMetrics
                // Bitmaps are requested at screen size and applied on the main thread; a failed
                // load only prints its stack trace and leaves the page blank.
                images[page].loadBitmap(container.context, metrics.widthPixels, metrics.heightPixels)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ imageView.setImageBitmap(it) }, { it.printStackTrace() })
                return imageView
            }

            // The page's view is the item, so removing it from the container releases the page.
            override fun destroyItem(container: ViewGroup, page: Int, item: Any) = container.removeView(item as View)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(page: Int) {
                index.text = "${page + 1}/${images.size}"
            }
        })
        // Clamps the start page: with 3 images, position 5 gives start 0 and the counter reads
        // "1/3".
        val start = if (position in images.indices) position else 0
        // Set here because onPageSelected does not fire when the pager is already on the start
        // page, as for 0; an empty list shows no counter.
        index.text = if (images.isEmpty()) "" else "${start + 1}/${images.size}"
        pager.currentItem = start
    }
}
