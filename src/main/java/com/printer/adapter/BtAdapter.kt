/*
 * Binds each BluetoothBean to a list row. The label joins the device name with its pairing state.
 * The selection icon follows `isSelected`.
 */
package com.printer.adapter

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.printer.R
import com.printer.bean.BluetoothBean

class BtAdapter(val context: Context, layoutResId: Int, data: MutableList<BluetoothBean>) :
    BaseQuickAdapter<BluetoothBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: BluetoothBean) {
        // Falls back to the MAC address when the device reports no name.
        val name = item.bluetoothDevice.name?: item.bluetoothDevice.address
        // Only BOND_BONDED counts as paired; a device still in BOND_BONDING shows as unpaired.
        val isLink = if(item.bluetoothDevice.bondState == BluetoothDevice.BOND_BONDED) "已配对" else "未配对"
        helper.setText(R.id.name, "$name($isLink)")
        helper.getView<ImageView>(R.id.img_select).setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (item.isSelected) R.drawable.icon_choice else R.drawable.icon_not_select
            )
        )
    }
}
