/*
 * Shows one meter's details and lets the user open a recharge popup or that meter's recharge
 * history. On creation it reads the meter id and type from the intent extras and builds the popup
 * from them. It then requests the meter info from the endpoint that matches the type. When the
 * reply arrives, the price goes into the popup, the full address becomes the title, and a
 * read-only form lists the meter's fields. The recharge button checks a separate permission key
 * for each type before showing the popup.
 */
package com.brarato.modules.device.ui.activity

import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.core.os.bundleOf

import butterknife.OnClick

import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.base.widget.popupwindow.PopupWindowManager
import com.brarato.common.UserManager
import com.brarato.enumpackage.DeviceTypeEnum
import com.brarato.ext.execute
import com.brarato.form.helper.Form
import com.brarato.form.model.Header
import com.brarato.form.model.TextElement
import com.brarato.modules.device.service.api.DeviceService
import com.brarato.modules.device.ui.popupwindow.PopRechargeType
import com.brarato.service.entity.response.MeterConvergeInfoResponse

import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * 设备充值界面
 */
class SetMeterActivity : BaseActivity() {

    /**
     * Stays 0 when the extras lack "meterId". This one value feeds the popup, the info request and
     * the record screen.
     */
    private var meterId = 0
    /**
     * Defaults to cold water when the intent has no extras. It selects the permission key, the
     * service endpoint and the form's unit labels.
     */
    private var rechargeType: DeviceTypeEnum = DeviceTypeEnum.DEVICE_TYPE_WATER

    /**
     * Built in viewDidCreated before the request starts, so getMeterSucceed and showReChargePop
     * always find it set.
     */
    private lateinit var rechargePop: PopRechargeType

    override fun viewDidCreated() {
        initBundle()
        initTitleBar()

        // Must follow initBundle so the popup gets the id and type read from the intent, not the
        // defaults. The id is widened from Int to Long here.
        rechargePop = PopRechargeType(rechargeType, meterId.toLong())

        getMeterInfo()
    }

    private fun initBundle() {
        // With no extras at all, neither field changes and both keep their defaults.
        intent.extras?.run {
            meterId = getInt("meterId", 0)
            rechargeType = getSerializable("rechargeType") as DeviceTypeEnum
        }
    }

    private fun initTitleBar() {
        // The title starts empty and is replaced by the meter's full address once the info request
        // succeeds.
        findViewById<TitleBar>(R.id.title_bar)
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
                .defaultGrayStyle(this, "", "", "", null)

    }

    @OnClick(R.id.btn_recharge, R.id.btn_recharge_recorder)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.btn_recharge -> {
                // Each of the three supported types has its own permission key and refusal
                // message. For any other type the tap does nothing.
                when (rechargeType) {
                    DeviceTypeEnum.DEVICE_TYPE_WATER -> {
                        if (UserManager.getInstance().hasPermission("WATERMETER_C")) {
                            showReChargePop()
                        } else {
                            Toast
                                    .makeText(this, R.string.tip_no_charge_cold_water_permission, Toast.LENGTH_SHORT)
                                    .show()
                        }
                    }
                    DeviceTypeEnum.DEVICE_TYPE_HOT_WATER -> {
                        if (UserManager.getInstance().hasPermission("HOTWATERMETER_C")) {
                            showReChargePop()
                        } else {
                            Toast
                                    .makeText(this, R.string.tip_no_charge_hot_water_permission, Toast.LENGTH_SHORT)
                                    .show()
                        }
                    }
                    DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> {
                        if (UserManager.getInstance().hasPermission("ELEMETER_C")) {
                            showReChargePop()
                        } else {
                            Toast
                                    .makeText(this, R.string.tip_no_charge_ele_permission, Toast.LENGTH_SHORT)
                                    .show()
                        }
                    }
                    else -> {}
                }
            }
            R.id.btn_recharge_recorder -> {
                // Hands the Int meter id and the enum to the record screen, with the type under
                // the key "recorderType".
                skipActivity(RechargeRecorderActivity::class.java, bundleOf("meterId" to meterId, "recorderType" to rechargeType))
            }
        }
    }

    private fun getMeterInfo() {
        // Stays null for types outside the three handled, so no request is sent, and the title and
        // form stay empty.
        var observable: Observable<MeterConvergeInfoResponse>? = null
        val service = BaseHttpMethod.getInstance().create(DeviceService::class.java)
        when (rechargeType) {
            DeviceTypeEnum.DEVICE_TYPE_WATER -> {
                observable = service.coldWaterMeterInfo(meterId)
            }
            DeviceTypeEnum.DEVICE_TYPE_HOT_WATER -> {
                observable = service.hotWaterMeterInfo(meterId)
            }
            DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> {
                observable = service.eleMeterInfo(meterId)
            }
            else -> {}
        }
        // A successful reply is routed through CommonSubscribe to getMeterSucceed, with this
        // activity passed to execute.
        observable?.execute(this, CommonSubscribe.newInstance(Consumer { r -> getMeterSucceed(r) }))
    }

    private fun getMeterSucceed(r: MeterConvergeInfoResponse) {
        // Gives the price to the popup, which was already built, so a recharge opened after this
        // point knows the unit price.
        rechargePop.setUnitPrice(r.price)
        findViewById<TitleBar>(R.id.title_bar).setTitle(r.addressFull)
        fillMeterInfo(r)
    }

    private fun fillMeterInfo(r: MeterConvergeInfoResponse) {
        // A new Form wraps the recyclerView on each call, and its element list is replaced as a
        // whole.
        val form = Form(this, findViewById(R.id.recyclerView))
        val elements = arrayListOf<Any>()
        elements.add(Header.blank())
        // Electric meters get 度 units and electricity labels; every other type gets 吨 and water
        // labels. For example, a meterScale of 12 shows "12度" for electric and "12吨" otherwise.
        val isElectric = rechargeType == DeviceTypeEnum.DEVICE_TYPE_ELECTRIC
        elements.add(TextElement.createInstance(null).setTitle("租客姓名").setValue(r.flatmateName).disable(true))
        elements.add(TextElement.createInstance(null).setTitle("租客手机号码").setValue(r.flatmatePhone).disable(true))
        elements.add(TextElement.createInstance(null).setTitle("设备编号").setValue(r.sequenceId).disable(true))
        elements.add(TextElement.createInstance(null).setTitle("设备标识").setValue(r.uuid).disable(true))
        elements.add(TextElement.createInstance(null)
                .setTitle(if (isElectric) "当前度数" else "当前吨数")
                .setValue("${r.meterScale}" + if (isElectric) "度" else "吨")
                .disable(true))
        elements.add(TextElement.createInstance(null)
                .setTitle(if (isElectric) "电价" else "水价")
                .setValue("${r.price}" + if (isElectric) "元/度" else "元/吨")
                .disable(true))
        elements.add(TextElement.createInstance(null).setTitle("付费模式").setValue(r.prePaymentStr).disable(true))
        elements.add(TextElement.createInstance(null)
                .setTitle(if (isElectric) "租客电费余额" else "租客水费余额")
                .setValue("${r.flatmateBalance}元")
                .disable(true))
        elements.add(TextElement.createInstance(null).setTitle("状态").setValue(r.tripStateStr).disable(true))
        form.replaceElements(elements)
    }

    private fun showReChargePop() {
        // Shows the shared popup centred over the R.id.main view with zero offsets.
        PopupWindowManager.getInstance().showPop(rechargePop, -1, -1, findViewById(R.id.main), Gravity.CENTER, 0, 0)
    }

    override fun buildView() = R.layout.activity_set_meter_layout
}
