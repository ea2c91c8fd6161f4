/*
 * Shows three notification switches whose state lives on the server. On create, every switch is
 * disabled and the current MsgSwitch is fetched. bind then sets each switch's state and enables
 * it, and only after that attaches a listener that PUTs just the changed key. Because isChecked is
 * set before the listener exists, loading the server's values sends no request.
 */
package com.brarato.modules.message.ui.activity

import android.widget.Switch
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.ext.execute
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

/** 新消息通知设置：接收通知、声音、振动三个开关，保存在服务器上（每个用户一份）。 */
class MessageSwitchActivity : BaseActivity() {

    /** The user's switches as the server keeps them. */
    class MsgSwitch(var notice: Boolean = true, var sound: Boolean = true, var vibrate: Boolean = true)

    /**
     * Keeps Map<String, Boolean> free of wildcards in the Java signature, which Retrofit needs to
     * handle the body type.
     */
    @JvmSuppressWildcards
    interface MsgSwitchApi {
        @GET("users/msg-switch")
        fun get(): Observable<MsgSwitch>

        @PUT("users/msg-switch")
        fun put(@Body changed: Map<String, Boolean>): Observable<MsgSwitch>
    }

    private val api by lazy { BaseHttpMethod.getInstance().create(MsgSwitchApi::class.java) }

    override fun buildView() = R.layout.activity_message_switch

    override fun viewDidCreated() {
        setToolbar("新消息通知")
        // Not switchable until the server's values are shown.
        listOf(R.id.switch_notice, R.id.switch_sound, R.id.switch_vibrate).forEach { findViewById<Switch>(it).isEnabled = false }
        // bind runs only in the success callback, so if the GET fails the switches stay disabled.
        execute(api.get(), this, CommonSubscribe.newInstance<MsgSwitch> {
            bind(R.id.switch_notice, "notice", it.notice)
            bind(R.id.switch_sound, "sound", it.sound)
            bind(R.id.switch_vibrate, "vibrate", it.vibrate)
        })
    }

    private fun bind(id: Int, key: String, checked: Boolean) {
        val switch = findViewById<Switch>(id)
        switch.isChecked = checked
        switch.isEnabled = true
        // Each toggle sends its own request without a progress dialog.
        switch.setOnCheckedChangeListener { _, on ->
            execute(api.put(mapOf(key to on)), this, CommonSubscribe.newInstanceWithOutProgress(Consumer<MsgSwitch> {}))
        }
    }
}
