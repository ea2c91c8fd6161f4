package com.brarato.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.brarato.R
import com.brarato.base.cache.UserCache
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.ext.showMsg
import com.brarato.dialog.bottom_dialog.BottomDialog
import com.brarato.ext.extIOSDialog
import com.brarato.ext.loadUrl
import com.brarato.ext.setVisible
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.modules.contract.service.entity.response.KVResponse
import com.brarato.service.image.ImageFile
import com.brarato.utils.WXShareUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A bottom dialog built from dialog_pay_bar_code that shows the company's pay code with the user's
 * avatar, and lets the user share or save a snapshot of that card.
 */
class PayBarCodeDialog(context: Context) : BottomDialog(
    context,
    LayoutInflater.from(context).inflate(R.layout.dialog_pay_bar_code, null),
    true,
    true
) {

    /**
     * Holds the bitmap snapshot of ll_share_container. It stays null until the code image has
     * loaded and a layout pass has run.
     */
    private var shareBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<LinearLayout>(R.id.ll_share_wx).setVisible("Partnerco" == "Appco")
        // The request starts as soon as the dialog is created. The snapshot chain below depends on
        // its result.
        getPayBarCode()

        findViewById<ImageView>(R.id.img_wechat).setOnClickListener {
            // Sharing does nothing while the snapshot has not been made yet.
            shareBitmap?.let { WXShareUtils.shareBmp(context, it) }
        }

        findViewById<ImageView>(R.id.img_download).setOnClickListener {
            // Saving wraps the snapshot in a drawable and asks for confirmation before writing it.
            val bitmapDrawable = BitmapDrawable(context.resources, shareBitmap)
            toSavePayBarCode(bitmapDrawable)
        }

        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        // The avatar is loaded only for a non-empty cached photo URL; otherwise the layout's own
        // image stays.
        if (UserCache.photo.isNotEmpty()) {
            findViewById<CircleImageView>(R.id.img_avatar).loadUrl(UserCache.photo)
        }

        // swallow clicks so they don't fall through to the border
        findViewById<LinearLayout>(R.id.ll_share_container).setOnClickListener { }
        // A tap on the area around the card closes the dialog.
        findViewById<View>(R.id.v_border).setOnClickListener {
            dismiss()
        }
    }

    internal fun addGlobalLayoutListener() {
        val vto = findViewById<LinearLayout>(R.id.ll_share_container).viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so later layout passes do not build a new
                // bitmap each time.
                findViewById<LinearLayout>(R.id.ll_share_container).viewTreeObserver.removeOnGlobalLayoutListener(this)
                val w = findViewById<LinearLayout>(R.id.ll_share_container).measuredWidth
                val h = findViewById<LinearLayout>(R.id.ll_share_container).measuredHeight

                findViewById<RelativeLayout>(R.id.re_content).setBackgroundResource(R.drawable.bg_pay_code_top)
                // The bitmap size comes from the container's measured size. At ARGB_8888 that is 4
                // bytes per pixel, so 1080 by 1500 takes about 6.5 MB. A zero width or height
                // makes createBitmap throw IllegalArgumentException.
                shareBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                shareBitmap?.run {
                    val cv = Canvas(this)
                    val shareContainer = findViewById<LinearLayout>(R.id.ll_share_container)
                    // Laying the container out again at its current bounds keeps its children
                    // positioned before draw() paints the container and its children into the
                    // bitmap.
                    shareContainer.layout(
                        shareContainer.left, shareContainer.top,
                        shareContainer.right, shareContainer.bottom
                    )
                    shareContainer.draw(cv)
                }
            }
        })
    }

    private fun getPayBarCode() {
        // Fetches the code for the cached company id on the io scheduler and handles the result on
        // the main thread. The response's v field is the image source that Glide loads.
        BaseHttpMethod.getInstance()
            .create(BillService::class.java)
            .getPayBarCodeImg(UserCache.companyId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CommonSubscribe.newInstance<KVResponse> { code ->
                // The layout listener is registered only once the code image is ready, and without
                // a fade, so the snapshot follows the layout pass that shows the code.
                Glide.with(context).load(code.v).dontAnimate().listener(object : RequestListener<String, GlideDrawable> {
                    // Returning false lets Glide handle a failed load as usual. No layout listener
                    // is added in that case, so no snapshot is made.
                    override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean) = false

                    override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        addGlobalLayoutListener()
                        // requestLayout() forces a fresh layout pass, so the listener that was
                        // just added fires.
                        findViewById<LinearLayout>(R.id.ll_share_container).requestLayout()
                        // Returning false lets Glide put the drawable into img_bar_code itself.
                        return false
                    }
                }).into(findViewById<ImageView>(R.id.img_bar_code))
            })
    }

    private fun toSavePayBarCode(bitmapDrawable: Drawable) {
        // After the user confirms, the save result chooses which of two messages is shown.
        context.extIOSDialog(title = "提示", message = "保存二维码到相册", positiveText = "保存",
            positiveListener = { dialog ->
                dialog.dismiss()
                val retMsg =
                    if (ImageFile.saveDrawable(context, bitmapDrawable)) "保存成功" else "保存失败"
                showMsg(retMsg)
            },
            negativeText = "取消")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Frees the snapshot's pixel memory once the dialog is detached from its window.
        shareBitmap?.recycle()
    }
}
