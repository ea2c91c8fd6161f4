/*
 * A full-screen quick-create popup shows nine labelled icons in rows of three, plus a cancel icon
 * that dismisses it. Each icon posts an ActivityEvent with its own EventBus code. The PopupWindow
 * is built on the first show and then reused. dismiss only hides it, while destroy also drops it,
 * so the next show builds a new one. Posting an event does not close the window by itself.
 */
package com.brarato.ui.popupwindow.weibo

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brarato.R
import com.brarato.enumpackage.EventBusEnum
import com.brarato.service.entity.ActivityEvent
import org.greenrobot.eventbus.EventBus

/**
 * 首页“+”快捷新建窗口：九个入口各发出一个 ActivityEvent(EVENTBUS_WINDOW_*)，由主页按权限打开对应页面。
 */
class MoreWindow(private val activity: Activity) {

    /**
     * Built on the first show and cached; set back to null by destroy.
     */
    private var window: PopupWindow? = null

    private val entries = listOf(
            Triple("整租", R.drawable.ic_m_house, EventBusEnum.EVENTBUS_WINDOW_RENT_ENTIRE),
            Triple("合租", R.drawable.ic_m_room, EventBusEnum.EVENTBUS_WINDOW_RENT_JOINT),
            Triple("独栋", R.drawable.ic_m_building, EventBusEnum.EVENTBUS_WINDOW_BUILDING_SINGLE),
            Triple("业主合同", R.drawable.ic_m_bill, EventBusEnum.EVENTBUS_WINDOW_OWNER),
            Triple("租客合同", R.drawable.ic_m_bill, EventBusEnum.EVENTBUS_WINDOW_RENT),
            Triple("预定", R.drawable.ic_m_bill, EventBusEnum.EVENTBUS_WINDOW_RESERVE),
            Triple("新客源", R.drawable.ic_avatar, EventBusEnum.EVENTBUS_WINDOW_CUSTOMER_NEW),
            Triple("记账", R.drawable.ic_m_wallet, EventBusEnum.EVENTBUS_WINDOW_ACCOUNTING),
            Triple("新房源", R.drawable.ic_m_house, EventBusEnum.EVENTBUS_WINDOW_NEWHOUSE))

    fun showMoreWindow(anchor: View) {
        // Reuses the cached window, or builds one that fills the screen, takes focus and closes on
        // an outside touch, then caches it.
        val popup = window ?: PopupWindow(createContent(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true).apply {
            // A nearly opaque white background, so the page behind shows through faintly.
            setBackgroundDrawable(ColorDrawable(0xF2FFFFFF.toInt()))
            isOutsideTouchable = true
            window = this
        }
        // A second show while visible is skipped, so repeated taps don't stack windows.
        if (!popup.isShowing) popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    private fun createContent(): View {
        // Sizes in dp are multiplied by the density; e.g. 24 dp at density 3.0 gives 72 px.
        val density = activity.resources.displayMetrics.density
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.BOTTOM
            setPadding(0, 0, 0, (24 * density).toInt())
        }
        // Splits the nine entries into three rows of three. Each cell has width 0 and weight 1, so
        // the three share the row equally.
        entries.chunked(3).forEach { row ->
            val line = LinearLayout(activity).apply { setPadding(0, (12 * density).toInt(), 0, (12 * density).toInt()) }
            row.forEach { (name, icon, event) ->
                line.addView(TextView(activity).apply {
                    text = name
                    gravity = Gravity.CENTER
                    setTextColor(ContextCompat.getColor(activity, R.color.fontDark))
                    setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
                    compoundDrawablePadding = (6 * density).toInt()
                    // The click only posts the event; the window stays open.
                    setOnClickListener { EventBus.getDefault().post(ActivityEvent(event)) }
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            root.addView(line)
        }
        root.addView(ImageView(activity).apply {
            setImageResource(R.drawable.ic_navbar_cancel)
            setPadding(0, (16 * density).toInt(), 0, 0)
            setOnClickListener { dismiss() }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }

    fun dismiss() {
        // Does nothing if the window was never built or is already hidden.
        window?.takeIf { it.isShowing }?.dismiss()
    }

    fun destroy() {
        dismiss()
        // Dropping the cached window makes the next show build a new one.
        window = null
    }
}
