/*
 * Shows the list for one device kind. The kind arrives as a serializable extra and is handed
 * unchanged to the list fragment, the search screen and the filter popup. The title bar offers
 * back, search and filter actions. The popup opened by the filter action is kept so onDestroy can
 * dismiss it. actionStart sets both extras.
 */
package com.brarato.modules.device.ui.activity

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.os.bundleOf
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.base.widget.popupwindow.PopupWindowManager
import com.brarato.enumpackage.DeviceTypeEnum
import com.brarato.modules.device.ui.fragment.DeviceListFragment
import com.brarato.modules.device.ui.popupwindow.PopDeviceType
import com.brarato.ui.activity.SearchActivity
import org.jetbrains.anko.startActivity

/**
 * 某一类设备的列表：标题栏上有搜索（本类设备）和状态筛选（PopDeviceType）。
 */
class DeviceListActivity : BaseActivity() {

    /**
     * Precondition: the extra must be a DeviceTypeEnum, or the non-null cast throws on first
     * access.
     */
    private val type by lazy { intent.getSerializableExtra(EXTRA_TYPE) as DeviceTypeEnum }
    private var popupWindow: PopupWindow? = null

    override fun buildView() = R.layout.activity_title_frame_layout

    override fun viewDidCreated() {
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        // Falls back to 设备列表 when no title extra exists, for example when actionStart is called
        // with a null title.
        titleBar.setTitle(intent.getStringExtra(EXTRA_TITLE) ?: "设备列表")
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { finish() })
                .addAction(object : TitleBar.ImageAction(R.drawable.icon_search) {
                    override fun performAction(view: View) {
                        skipActivity(SearchActivity::class.java, bundleOf("deviceTypeEnum" to type))
                    }
                })
                .addAction(object : TitleBar.ImageAction(R.drawable.icon_filter) {
                    override fun performAction(view: View) {
                        // The popup spans the full width, is anchored to the title bar at the top,
                        // and is stored so onDestroy can close it.
                        popupWindow = PopupWindowManager.getInstance().showPop(PopDeviceType(type),
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, titleBar, Gravity.TOP, 0, 0)
                    }
                })
        // The fragment is added only when none is present, so a recreated activity keeps the
        // fragment restored by the fragment manager instead of stacking a second one.
        if (supportFragmentManager.findFragmentById(R.id.frameLayout) == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayout, DeviceListFragment().apply { arguments = bundleOf("deviceTypeEnum" to type) })
                    .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the filter popup, if one was shown, so it does not outlive the activity.
        popupWindow?.dismiss()
    }

    companion object {
        private const val EXTRA_TYPE = "deviceTypeEnum"
        private const val EXTRA_TITLE = "title"

        fun actionStart(context: Context, type: DeviceTypeEnum, title: String?) {
            context.startActivity<DeviceListActivity>(EXTRA_TYPE to type, EXTRA_TITLE to title)
        }
    }
}
