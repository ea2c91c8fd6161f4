/*
 * Shows the authorizations of one door lock, fetching them in a single request keyed by the lockId
 * intent extra. Each row has three tappable children: the body opens the edit screen, a toggle
 * freezes or unfreezes the authorization, and a delete button removes it. Each action first checks
 * its own permission code and shows an error toast if the check fails. Every successful network
 * action calls onRefresh, so the list is reloaded from the server instead of being patched
 * locally. A fixed top label shows the sequence number, and a bottom button opens the
 * add-authorization screen.
 */
package com.brarato.modules.device.ui.activity

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.execute
import com.brarato.ext.hasPermission
import com.brarato.ext.onClick
import com.brarato.filter.DropDownMenu
import com.brarato.modules.device.service.api.DeviceService
import com.brarato.modules.device.service.entity.response.DeviceLockAuthResponse
import com.brarato.modules.device.ui.adapter.DeviceRoomLocksAdapter
import com.brarato.ui.base.list.BaseListWithFilterActivity
import io.reactivex.Observable
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

/**
 * 已授权的门锁列表  - 点击修改  已添加的门锁授权详情弹窗
-  左滑可操作
   停用授权 --正常
   启用授权  --已停用
    删除
 */
class DeviceLockAuthActivity : BaseListWithFilterActivity<DeviceLockAuthResponse, DeviceLockAuthResponse.DataBean>() {

    /**
     * If an extra is absent, the two strings fall back to an empty string and lockId falls back to
     * 0. The 0 is still sent in every request and passed on to the authorize screen.
     */
    private val sequenceId: String by lazy { intent.getStringExtra("sequenceId") ?: "" }
    internal val lockId by lazy { intent.getIntExtra("lockId", 0) }
    private val address: String by lazy { intent.getStringExtra("address") ?: "" }

    /**
     * The title is the address extra, so it is blank when that extra is missing.
     */
    override fun setTitleName(): String = address

    /**
     * The request map from the base class is ignored, so paging or filter values never reach the
     * server; only lockId is sent.
     */
    override fun getContentObservable(map: MutableMap<String, Any>): Observable<DeviceLockAuthResponse>? {
        return BaseHttpMethod.getInstance().create(DeviceService::class.java).getLockAuthorize(lockId)
    }

    /**
     * Returns the response list unchanged, which may be null.
     */
    override fun getObservableResponseList(t: DeviceLockAuthResponse): MutableList<DeviceLockAuthResponse.DataBean>? {
        return t.data
    }

    override fun getAdapter(): BaseQuickAdapter<DeviceLockAuthResponse.DataBean, BaseViewHolder> {
        return DeviceRoomLocksAdapter().apply {
            // position indexes the adapter's current data, so it must still match the list that
            // was on screen when the row was tapped.
            setOnItemChildClickListener { adapter, view, position ->
                val deviceAuthData = data[position]
                val authId = deviceAuthData.authId
                when (view.id) {
                    R.id.content -> {
                        //编辑   前提查看门锁授权权限
                        if (hasPermission(this, "LOCK_U")) {
                            // Edit mode passes the tapped row's bean so the next screen can
                            // prefill it.
                            toAuthorizeLock(true, deviceAuthData)
                        } else {
                            showError(R.string.tip_no_edit_door_permission)
                        }
                    }
                    R.id.right_toggle -> {
                        // Only status 0 counts as active and leads to freezing. Any other status
                        // value is treated as stopped and leads to unfreezing.
                        if (deviceAuthData.status == 0) {//正常
                            //有禁用权限
                            if (hasPermission(this, "LOCK_D")) {
                                frozenLock(lockId, authId)
                            } else {
                                showError(R.string.tip_no_stop_authorize_permission)
                            }
                        } else {//启用
                            //有启用权限
                            if (hasPermission(this, "LOCK_E")) {
                                unFrozenLock(lockId, authId)
                            } else {
                                showError(R.string.tip_no_resume_authorize_permission)
                            }
                        }
                    }
                    R.id.right_delete -> {
                        //有删除权限
                        if (hasPermission(this, "LOCK_C")) {
                            deleteLockAuth(lockId, authId)
                        } else {
                            showError(R.string.tip_no_delete_authorize_permission)
                        }
                    }
                }
            }
        }
    }

    /**
     * Load-more is turned off because the whole list comes back in one response. The top and
     * bottom views are added to their containers before the base class finishes its setup.
     */
    override fun viewDidCreated() {
        setAllowLoadMore(false)
        showMsg("左滑可对设备进行操作")
        rlTop.addView(addViewToTopParent())
        rlBottom.addView(addViewToBottomParent())
        super.viewDidCreated()
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<DeviceLockAuthResponse.DataBean, BaseViewHolder>, view: View, position: Int) {
    }

    private fun addViewToTopParent(): View {
        return TextView(context).apply {
            // The label is 30dp tall with a 15dp left margin.
            layoutParams = RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, context.dip(30)).apply {
                setMargins(context.dip(15), 0, 0, 0)
            }
            // The sequence number is inserted into a format string resource, so that resource must
            // contain exactly one string placeholder.
            text = String.format(this@DeviceLockAuthActivity.getString(R.string.format_meter_number), sequenceId)
            textSize = 14f
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }

    /**
     * 下面
     */
    private fun addViewToBottomParent(): View {
        // Inflating with a null parent drops the layout params of the XML root, so the 44dp height
        // is set explicitly here.
        val bottomView = LayoutInflater.from(this@DeviceLockAuthActivity).inflate(R.layout.view_btn_bottom_layout, null).apply {
            layoutParams = RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, context.dip(44))
        }
        bottomView.findViewById<TextView>(R.id.tv_click).apply {
            text = "门锁授权"
            layoutParams = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            gravity = Gravity.CENTER
            onClick {
                // Adding needs LOCK_A. A null bean and isEdit set to false put the next screen
                // into create mode.
                if (hasPermission(this, "LOCK_A")) {
                    toAuthorizeLock(false, null)
                } else {
                    showError(R.string.tip_no_authorize_door_permission)
                }
            }
        }
        return bottomView
    }


    /**删除门锁授权*/
    internal fun deleteLockAuth(lockId: Int, authId: Int) {
        // The success callback reloads the list, so the row shows the server's state only after
        // the call succeeds.
        BaseHttpMethod.getInstance()
                .create(DeviceService::class.java)
                .deleteLockAuth(lockId, authId)
                .execute(this, CommonSubscribe.newInstance { onRefresh() })
    }

    /**取消冻结门锁授权*/
    internal fun unFrozenLock(lockId: Int, authId: Int) {
        // Works like delete: the success callback reloads the list, so the toggle shows the new
        // status only after the server confirms it.
        BaseHttpMethod.getInstance()
                .create(DeviceService::class.java)
                .unFrozenLock(lockId, authId)
                .execute(this, CommonSubscribe.newInstance { onRefresh() })
    }

    /**冻结门锁授权*/
    internal fun frozenLock(lockId: Int, authId: Int) {
        BaseHttpMethod.getInstance()
                .create(DeviceService::class.java)
                .frozenLock(lockId, authId)
                .execute(this, CommonSubscribe.newInstance { onRefresh() })
    }

    /**添加/编辑授权页面*/
    internal fun toAuthorizeLock(isEdit: Boolean, dataBean: DeviceLockAuthResponse.DataBean?) {
        // lockId is sent as a Long under the "lockId" key, while the row bean, which may be null,
        // is sent under "lockData".
        startActivity<AuthorizeLockActivity>("lockData" to dataBean, "lockId" to lockId.toLong(), "isEdit" to isEdit)
    }

    override fun addDefaultDecoration(): Boolean = true

    /**
     * The screen has no search action and no dropdown filter menu, which matches the content
     * request ignoring the request map.
     */
    override fun addSearchAction(): Boolean = false

    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: MutableMap<String, Any>): Boolean = false
}
