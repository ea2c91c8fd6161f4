package com.printer.bean

import android.bluetooth.BluetoothDevice

/**
 * A found Bluetooth printer and whether the user picked it.
 */
class BluetoothBean(val bluetoothDevice: BluetoothDevice, var isSelected: Boolean = false)
