/*
 * Lists recharge records with amount, quantity, time, unit price and balance. The meter type
 * passed in picks the quantity unit.
 */
package com.brarato.modules.device.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.enumpackage.DeviceTypeEnum
import com.brarato.service.entity.response.RechargeRecorder

class RechargeInfoAdapter(private val recorderType: DeviceTypeEnum?, layoutResId: Int, data: List<RechargeRecorder>) : BaseQuickAdapter<RechargeRecorder, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: RechargeRecorder) {
        helper.setText(R.id.tx_totalAmount, "+" + item.totalAmount + "元")
        helper.setText(R.id.tx_totalNum,
                "充值" + item.totalNum + if (recorderType == DeviceTypeEnum.DEVICE_TYPE_ELECTRIC) "度" else "吨")
        helper.setText(R.id.tx_charge_time, item.chargeTime)
        helper.setText(com.brarato.jinmao.R.id.tx_price, "单价" + item.price)
        helper.setText(R.id.tx_balance, item.balance.toString() + "元")
    }
}
