package com.brarato.modules.message.ui.activity

import android.widget.Switch
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.SharedPreferencesUtils

/** 新消息通知设置：接收通知、声音、振动三个开关，保存在本地偏好里。 */
class MessageSwitchActivity : BaseActivity() {

    override fun buildView() = R.layout.activity_message_switch

    override fun viewDidCreated() {
        setToolbar("新消息通知")
        bind(R.id.switch_notice, KEY_NOTICE)
        bind(R.id.switch_sound, KEY_SOUND)
        bind(R.id.switch_vibrate, KEY_VIBRATE)
    }

    private fun bind(id: Int, key: String) {
        val switch = findViewById<Switch>(id)
        switch.isChecked = SharedPreferencesUtils.get(this, key, true) as Boolean
        switch.setOnCheckedChangeListener { _, checked -> SharedPreferencesUtils.put(this, key, checked) }
    }

    companion object {
        const val KEY_NOTICE = "msgSwitchNotice"
        const val KEY_SOUND = "msgSwitchSound"
        const val KEY_VIBRATE = "msgSwitchVibrate"
    }
}
