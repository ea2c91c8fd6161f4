/*
 * Hosts MetersFragment and exchanges signals with it only through the default EventBus. The save
 * button posts EVENTBUS_BTN_SAVE_METER_RECORDER. An incoming
 * EVENTBUS_HIDE_SAVE_METER_RECORDER_BUTTON event hides the button when its object is true and
 * shows it otherwise. The activity registers in viewDidCreated and unregisters in onDestroy.
 */
package com.brarato.modules.device.ui.activity.meter

import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.enumpackage.EventBusEnum
import com.brarato.modules.device.ui.fragment.meter.MetersFragment
import com.brarato.service.entity.ActivityEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 抄表：承载按仪表类型分页的 MetersFragment（extra "meterType" 转为它的参数），底部“保存”提交当前页的读数；
 * 当前页无数据时隐藏保存按钮。
 */
class MetersActivity : BaseActivity() {

    private lateinit var saveButton: Button

    override fun buildView() = R.layout.activity_meters

    override fun viewDidCreated() {
        EventBus.getDefault().register(this)
        saveButton = findViewById(R.id.btn_save)
        saveButton.setOnClickListener { EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_BTN_SAVE_METER_RECORDER)) }
        // Skipped when the fragment manager has already restored a fragment, which avoids adding a
        // duplicate.
        if (supportFragmentManager.findFragmentById(R.id.frameLayout) == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayout, MetersFragment().apply { arguments = bundleOf("meterType" to intent.getSerializableExtra("meterType")) })
                    .commit()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        if (event.message == EventBusEnum.EVENTBUS_HIDE_SAVE_METER_RECORDER_BUTTON) {
            // Compared with == true, so a null or non-Boolean object shows the button.
            saveButton.visibility = if (event.`object` == true) View.GONE else View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
