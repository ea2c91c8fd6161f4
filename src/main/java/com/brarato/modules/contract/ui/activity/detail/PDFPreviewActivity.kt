/*
 * Downloads the PDF named by the "pdfUrl" extra into the cache and renders every page to a bitmap
 * as wide as the screen. It then lists those bitmaps in the recycler, one image per page. The
 * download and the rendering run on an IO thread. The result is delivered on the main thread, and
 * the subscription is bound to the activity's lifecycle.
 */
package com.brarato.modules.contract.ui.activity.detail

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showError
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Shows the electronic contract (extra "pdfUrl"), page by page. */
class PDFPreviewActivity : BaseActivity() {

    override fun buildView() = R.layout.activity_title_recycler

    override fun viewDidCreated() {
        setToolbar("电子合同")
        val url = intent.getStringExtra("pdfUrl")
        // With no URL, an error is shown and nothing is loaded.
        if (url.isNullOrEmpty()) {
            showError("暂无电子合同")
            return
        }
        // The width is read on the main thread before the background work starts.
        val width = resources.displayMetrics.widthPixels
        // fromCallable routes any exception from download or render to the error callback, which
        // shows 电子合同加载失败.
        Observable.fromCallable { render(download(url), width) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({ show(it) }, { showError("电子合同加载失败") })
    }

    private fun download(url: String): File {
        // The same cache file name is used every time, so each download overwrites the last one.
        val file = File(cacheDir, "contract.pdf")
        // use closes the response even if copying fails.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body() ?: throw IllegalStateException("empty pdf")
            file.outputStream().use { body.byteStream().copyTo(it) }
        }
        return file
    }

    /**
     * Each bitmap keeps the page's aspect ratio with integer division: width 1080 and a 595×842
     * page give a height of 1080*842/595 = 1528. All pages are held in memory at once.
     */
    private fun render(file: File, width: Int): List<Bitmap> =
        PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)).use { renderer ->
            (0 until renderer.pageCount).map { index ->
                renderer.openPage(index).use { page ->
                    val bitmap = Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888)
                    // The page is drawn onto white, so transparent areas do not show as black.
                    bitmap.eraseColor(Color.WHITE)
                    // Null clip and null transform make the page fill the whole bitmap.
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    bitmap
                }
            }
        }

    private fun show(pages: List<Bitmap>) {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@PDFPreviewActivity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // Full width with wrap height plus adjustViewBounds lets each row's height follow
                // its bitmap's aspect ratio.
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    adjustViewBounds = true
                }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                    (holder.itemView as ImageView).setImageBitmap(pages[position])

                override fun getItemCount() = pages.size
            }
        }
    }
}
