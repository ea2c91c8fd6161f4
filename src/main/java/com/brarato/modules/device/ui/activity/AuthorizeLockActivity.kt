/*
 * Form screen that creates a door-opening authorization for a lock or edits an existing one.
 * viewDidCreated reads lockId, isEdit and lockData from the intent extras, titles the bar by mode,
 * then fetches the lock's authorization types and builds the form from them. On confirm the form
 * is validated and its values sent, with lockId added, to addLockAuth or updateAuthLock. A
 * successful call shows a mode-specific toast and closes the screen.
 */
package com.brarato.modules.device.ui.activity

import android.widget.Toast
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.ext.execute
import com.brarato.form.ext.extIsNotValid
import com.brarato.modules.device.service.api.DeviceService
import com.brarato.modules.device.service.entity.response.DeviceLockAuthResponse
import com.brarato.ui.base.BaseFormActivity
import com.brarato.ui.form.create.CreateAuthorizeForm
import android.view.View

/**
 * 授权开门
 *
 * **/
class AuthorizeLockActivity : BaseFormActivity() {
    /**
     * Stays 0 when no extras are passed or the "lockId" key is absent.
     */
    private var lockId: Long = 0
    private var isEdit = false
    /**
     * The existing authorization being edited; null when the extra is absent.
     */
    private var lockData: DeviceLockAuthResponse.DataBean? = null
    override fun viewDidCreated() {
        super.viewDidCreated()
        nextButton.text = "确定"
        val bundle = intent.extras
        if (bundle != null) {
            lockId = bundle.getLong("lockId")
            isEdit = bundle.getBoolean("isEdit")
            lockData = bundle.getSerializable("lockData") as DeviceLockAuthResponse.DataBean?
        }
        // Runs after the extras are read because the title depends on isEdit, and the form fetch
        // needs lockId.
        initTitleBar()
        getLockAuthType()
    }

    private fun initTitleBar() {
        titleBar
            .setLeftImageResource(R.drawable.back_icon)
            .setLeftClickListener(View.OnClickListener { finish() })
            .defaultGrayStyle(this, "", if (isEdit) "编辑授权" else "新增授权", "", null)
    }

    override fun clickOnSure() {
        // An invalid form stops here before any value is collected or any request is sent.
        if (form.extIsNotValid()) {
            return
        }
        form.getValue(true)
            .bindToLifecycle(this)
            .subscribe { map: MutableMap<String, Any> ->
                map["lockId"] = lockId
                val deviceService = BaseHttpMethod.getInstance().create(DeviceService::class.java)
                val tObservable = if (!isEdit) {
                    deviceService.addLockAuth(lockId, map)
                } else {
                    // Edit mode sends the stored authId; a missing lockData or authId falls back
                    // to 0.
                    deviceService.updateAuthLock(lockId, lockData?.authId?.toLong() ?: 0L, map)
                }
                tObservable.execute(this, CommonSubscribe.newInstance { addAuthSucceed() })
            }
    }

    private fun getLockAuthType() {
        BaseHttpMethod.getInstance().create(DeviceService::class.java).lockAuthType(lockId)
            .execute(
                this, CommonSubscribe.newInstanceWithOutProgress {
                    // it.data holds the authorization types returned for this lock; isEdit and
                    // lockData are passed along with them.
                    CreateAuthorizeForm.create(form, it.data, isEdit, lockData)
                })
    }

    fun addAuthSucceed() {
        Toast.makeText(this, if (isEdit) "编辑成功" else "授权成功", Toast.LENGTH_SHORT).show()
        finish()
    }
}
