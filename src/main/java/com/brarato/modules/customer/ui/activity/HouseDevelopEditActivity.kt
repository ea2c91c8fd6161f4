/*
 * Creates a house lead, or edits one when a HouseDevelopInfo arrives in the intent. It waits for
 * SettingsDictionaries.ensure to run its callback, then builds CreateHouseDevelopForm and, when
 * editing, fills it from the info. On sure it stops if the form is not valid. Otherwise it gathers
 * the form values and calls create or edit depending on whether an id is held. On success it shows
 * a toast, posts HouseDevelopStatusChangeEvent and finishes.
 */
package com.brarato.modules.customer.ui.activity

import android.widget.Toast
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.Bus
import com.brarato.common.SettingsDictionaries
import com.brarato.ext.execute
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.modules.customer.service.api.HouseDevelopApi
import com.brarato.modules.customer.service.event.HouseDevelopStatusChangeEvent
import com.brarato.modules.customer.ui.form.create.CreateHouseDevelopForm
import com.brarato.service.entity.litepal.HouseModelData
import com.brarato.service.entity.litepal.HouseStateData
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.HouseDevelopInfo
import com.brarato.ui.base.BaseFormActivity
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.functions.Consumer
import org.litepal.LitePal

/**
 * 新增房源拓展；带 extra "houseDevelop" 时编辑该房源。
 */
class HouseDevelopEditActivity : BaseFormActivity() {

    private var info: HouseDevelopInfo? = null

    override fun viewDidCreated() {
        super.viewDidCreated()
        // Null when creating. The button text, the title and the choice of request all depend on
        // it.
        info = intent.getSerializableExtra(EXTRA_INFO) as HouseDevelopInfo?
        nextButton.text = if (info == null) "创建房源" else "完成"
        titleBar.setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
                .defaultGrayStyle(this, "", if (info == null) "新增房源" else "编辑房源", "", null)
        SettingsDictionaries.ensure(this) {
            CreateHouseDevelopForm.create(form)
            info?.let { fillForm(it) }
        }
    }

    private fun fillForm(info: HouseDevelopInfo) {
        // The keys are the form's element tags. A null priority falls back to 1.
        val model = hashMapOf<String, Any?>(
                "name" to info.name, "phone" to info.phone, "sourceType" to info.sourceType,
                "priority" to (info.priority ?: 1), "area" to info.area, "years" to info.years, "address" to info.address)
        // The channel picker needs both parts, so a lead missing either one leaves the picker
        // unset.
        if (info.channelId != null && info.status != null) model["channel"] = DoubleValue.fromLR(info.channelId, info.status)
        // Dictionary rows are matched by id. An id that is not in the local table puts null into
        // the map.
        info.houseModelId?.let { id -> model["houseModel"] = LitePal.findAll(HouseModelData::class.java).firstOrNull { it.houseModelId == id } }
        info.houseStateId?.let { id -> model["houseState"] = LitePal.findAll(HouseStateData::class.java).firstOrNull { it.houseStateId == id } }
        form.setValue(model)
    }

    override fun clickOnSure() {
        if (form.extIsNotValid()) return
        // The value stream is bound to this activity's lifecycle.
        form.getValue(false).bindToLifecycle(this).subscribe { params ->
            val api = BaseHttpMethod.getInstance().create(HouseDevelopApi::class.java)
            // Captured once here, so both the request choice and the toast text use the same id.
            val id = info?.id
            (if (id == null) api.create(params) else api.edit(id, params))
                    .execute(this, CommonSubscribe.newInstance<EmptyResponse>(Consumer {
                        Toast.makeText(this, if (id == null) "创建成功" else "修改成功", Toast.LENGTH_SHORT).show()
                        // The detail screen also reloads on resume, while lists pick up the change
                        // from this event.
                        Bus.send(HouseDevelopStatusChangeEvent())
                        finish()
                    }))
        }
    }

    companion object {
        /**
         * Has the same value as HouseDevelopDetailActivity.EXTRA_INFO.
         */
        const val EXTRA_INFO = "houseDevelop"
    }
}
