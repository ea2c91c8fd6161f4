/*
 * Lists device kinds with their online, offline and low-battery counts, and opens the per-kind
 * list on tap. The adapter starts empty and is refilled from getDeviceTypeCount on each onStart,
 * so counts update when the user comes back from a list. A tapped row's id is matched against
 * DeviceTypeEnum.typeId. A row with no matching kind does nothing; otherwise the row's name
 * becomes the list title.
 */
package com.brarato.modules.device.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.enumpackage.DeviceTypeEnum
import com.brarato.ext.execute
import com.brarato.modules.device.service.api.DeviceService
import com.brarato.modules.device.service.entity.response.DeviceTypeCountResponse
import com.brarato.modules.device.ui.adapter.DeviceTypeAdapter
import io.reactivex.functions.Consumer

/**
 * 设备管理：按设备类型（门锁、电表、冷水表、热水表）显示在线/离线/低电数量，点卡片进入该类型的设备列表。
 */
class MineDeviceActivity : BaseActivity() {

    private lateinit var adapter: DeviceTypeAdapter

    override fun buildView() = R.layout.base_title_recycle_layout

    override fun viewDidCreated() {
        findViewById<TitleBar>(R.id.titleBar).setTitle("设备管理").setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { finish() })
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Created with an empty list so clicks and refills have an adapter before the first
        // response arrives.
        adapter = DeviceTypeAdapter(R.layout.item_device_type, mutableListOf())
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            DeviceTypeEnum.values().firstOrNull { it.typeId == item.id }?.let { DeviceListActivity.actionStart(this, it, item.name) }
        }
        recyclerView.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // When data is null the list is cleared instead of keeping earlier counts.
        BaseHttpMethod.getInstance().create(DeviceService::class.java).getDeviceTypeCount()
                .execute(this, CommonSubscribe.newInstance(Consumer<DeviceTypeCountResponse> { adapter.replaceData(it.data ?: emptyList()) }))
    }
}
