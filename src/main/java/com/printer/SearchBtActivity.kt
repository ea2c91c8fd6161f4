/*
 * Lets the user pick Bluetooth printers. Paired devices are listed first and devices found by
 * discovery are appended. Taps toggle each row's selection, and confirm returns the picked
 * devices. If Bluetooth is missing or off, only a tip is shown and no discovery runs.
 */
package com.printer

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.printer.adapter.BtAdapter
import com.printer.adapter.Decoration
import com.printer.bean.BluetoothBean

/**
 * Lists the paired and nearby Bluetooth printers; the picked ones are returned (RESULT_OK) as the
 * ParcelableArrayList extra "BluetoothDevice".
 */
class SearchBtActivity : AppCompatActivity() {

    /**
     * This list is handed to BtAdapter and read back by position for toggling and confirming.
     */
    private val devices = mutableListOf<BluetoothBean>()
    private lateinit var adapter: BtAdapter
    /**
     * This is null on devices without Bluetooth.
     */
    private val bluetooth: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    /**
     * This is set only once the receiver is registered, so onDestroy does not unregister a
     * receiver that never was.
     */
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == BluetoothDevice.ACTION_FOUND) {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                // Devices are matched by address, so a paired device found again during discovery
                // is not listed twice.
                if (devices.none { it.bluetoothDevice.address == device.address }) adapter.addData(BluetoothBean(device))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_bt)
        title = "选择打印机"
        adapter = BtAdapter(this, R.layout.item_bt_device, devices)
        adapter.setOnItemClickListener { _, _, position ->
            devices[position].isSelected = !devices[position].isSelected
            adapter.notifyItemChanged(position)
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@SearchBtActivity)
            addItemDecoration(Decoration())
            // The qualifier is needed because inside apply, adapter means the RecyclerView's own
            // property.
            adapter = this@SearchBtActivity.adapter
        }
        findViewById<Button>(R.id.btn_next).setOnClickListener { confirm() }
        val tip = findViewById<TextView>(R.id.txt_tip)
        // With Bluetooth off the list stays empty, so confirm can only show the "请选择打印机" tip.
        if (bluetooth == null || !bluetooth.isEnabled) {
            tip.text = "请先打开手机蓝牙"
            return
        }
        tip.text = "正在搜索打印机…"
        bluetooth.bondedDevices.forEach { devices.add(BluetoothBean(it)) }
        adapter.notifyDataSetChanged()
        // The receiver is registered before discovery starts, so no found broadcast arrives
        // unheard.
        registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_FOUND))
        registered = true
        bluetooth.startDiscovery()
    }

    private fun confirm() {
        // A real ArrayList is needed for putParcelableArrayListExtra.
        val picked = ArrayList(devices.filter { it.isSelected }.map { it.bluetoothDevice })
        if (picked.isEmpty()) {
            findViewById<TextView>(R.id.txt_tip).text = "请选择打印机"
            return
        }
        // The caller reads the picked devices under the extra key "BluetoothDevice".
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("BluetoothDevice", picked))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Discovery only started when the receiver was registered, so both are undone together.
        if (!registered) return
        bluetooth?.cancelDiscovery()
        unregisterReceiver(receiver)
    }
}
