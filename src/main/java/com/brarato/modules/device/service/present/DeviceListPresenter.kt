/*
 * Turns taps on a device row into navigation or a confirmed remote action. A content tap opens the
 * lock grant screen for locks and the meter screen for the other kinds, passing the row's id. A
 * menu tap chooses a title, a prepared request and a view callback by device kind, then shows a
 * confirm dialog. The request runs only on OK; on success it shows a toast and calls the matching
 * DeviceListView notify method.
 */
package com.brarato.modules.device.service.present

import android.content.Context
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.ext.showMsg
import com.brarato.enumpackage.DeviceTypeEnum
import com.brarato.ext.execute
import com.brarato.ext.extDialog
import com.brarato.modules.device.service.api.DeviceService
import com.brarato.modules.device.service.entity.response.DeviceListResponse
import com.brarato.modules.device.service.present.view.DeviceListView
import com.brarato.modules.device.ui.activity.DeviceLockAuthActivity
import com.brarato.modules.device.ui.activity.SetMeterActivity
import com.brarato.service.entity.response.EmptyResponse
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/**
 * 设备行操作：点内容打开门锁授权或仪表详情；右侧菜单远程开锁、停电/恢复供电、停水/恢复供水（先确认）。
 */
class DeviceListPresenter(private val mContext: Context, provider: LifecycleProvider<FragmentEvent>, private val mView: DeviceListView) : BasePresenter<DeviceListView>(provider) {

    /**
     * This is a getter, so each access asks BaseHttpMethod to create a service instead of reusing
     * a stored one.
     */
    private val service: DeviceService get() = BaseHttpMethod.getInstance().create(DeviceService::class.java)

    fun onItemContentClick(bean: DeviceListResponse.DataBean.ChildListBean, type: DeviceTypeEnum?) {
        when (type) {
            DeviceTypeEnum.DEVICE_TYPE_LOCK -> mContext.startActivity<DeviceLockAuthActivity>("lockId" to bean.id, "sequenceId" to bean.sequenceId, "address" to bean.address2)
            // A null type does nothing. Every non-lock kind is treated as a meter, and the enum is
            // passed on as rechargeType.
            null -> return
            else -> mContext.startActivity<SetMeterActivity>("meterId" to bean.id, "rechargeType" to type)
        }
    }

    /**
     * isRightMenuFirst chooses the cutting action. True sends tripState 2 with the 停电 or 停水 title;
     * false sends 1 with the restore title.
     */
    fun onItemRightMenuClick(bean: DeviceListResponse.DataBean.ChildListBean, type: DeviceTypeEnum?, isRightMenuFirst: Boolean) {
        // tripState 1 正常，2 断开
        val params = mapOf<String, Any>("tripState" to if (isRightMenuFirst) 2 else 1)
        // Creating the Observable here sends nothing yet; the request runs only when confirm
        // subscribes to it. Unsupported kinds return without showing a dialog.
        val (title, call, done) = when (type) {
            DeviceTypeEnum.DEVICE_TYPE_LOCK -> Triple("远程开锁", service.openLock(bean.id), { mView.notifyLockItemSuccess() })
            DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> Triple(if (isRightMenuFirst) "停电" else "恢复供电", service.eleMeterSwitch(bean.id, params), { mView.notifyEleItemSuccess() })
            DeviceTypeEnum.DEVICE_TYPE_WATER -> Triple(if (isRightMenuFirst) "停水" else "恢复供水", service.waterMeterSwitch(bean.id, params), { mView.notifyWaterItemSuccess() })
            // Hot-water meters reuse the cold-water titles and notifyWaterItemSuccess.
            DeviceTypeEnum.DEVICE_TYPE_HOT_WATER -> Triple(if (isRightMenuFirst) "停水" else "恢复供水", service.hotWaterMeterSwitch(bean.id, params), { mView.notifyWaterItemSuccess() })
            else -> return
        }
        confirm(title, bean.address2, call, done)
    }

    private fun confirm(title: String, address: String?, call: Observable<EmptyResponse>, done: () -> Unit) {
        // A null address shows as empty text, so for example the title 停电 produces the message 确定对
        // 停电？ with two spaces.
        extDialog(mContext, title, "确定对 ${address ?: ""} $title？", "确定", "取消", Consumer<String> {
            // The request runs under the presenter's lifecycle provider, and done is called only
            // from the success consumer.
            call.execute(provider, CommonSubscribe.newInstance(Consumer<EmptyResponse> {
                showMsg("${title}成功")
                done()
            }))
        }, null, true)
    }
}
