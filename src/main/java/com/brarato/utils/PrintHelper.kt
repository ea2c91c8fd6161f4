/*
 * Prints a bill to each chosen Bluetooth printer in turn on an IO thread. Each device gets an
 * RFCOMM socket whose output stream is wrapped in a GBK PrintUtil, and printBill writes the
 * receipt layout into it. Results are reported as toasts on the main thread.
 */
package com.brarato.utils

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.widget.Toast
import com.brarato.base.utils.NumberUtils
import com.brarato.modules.billcenter.constant.BillStatus
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.printer.utils.PrintUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.UUID

/** Prints a bill on Bluetooth receipt printers (serial port profile). */
class PrintHelper(private val context: Context) {

    fun print(devices: List<BluetoothDevice>?, info: PaymentInfoResponse?) {
        // A missing bill or an empty device list returns silently without a toast.
        if (info == null || devices.isNullOrEmpty()) return
        Observable.fromIterable(devices)
            .map { device ->
                device.createRfcommSocketToServiceRecord(SPP_UUID).use { socket ->
                    socket.connect()
                    printBill(PrintUtil(socket.outputStream, "GBK"), info)
                }
                // The device is passed on so the success toast can name it.
                device
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ toast("已发送到${it.name ?: it.address}") }, { toast("打印机连接失败") })
    }

    private fun toast(msg: String) = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

    private fun printBill(util: PrintUtil, info: PaymentInfoResponse) {
        util.printAlignment(1)
        // hasPay 1 prints a receipt title; any other value prints a payment-notice title.
        util.printLargeText(if (info.hasPay == 1) "收款单" else "付款单")
        util.printLine(2)
        util.printAlignment(0)
        util.printText("客户：${info.firstName ?: ""}")
        util.printLine()
        util.printText("地址：${info.address ?: ""}")
        util.printLine(2)
        util.printTwoColumn("费用项", "金额")
        util.printLine()
        util.printDashLine()
        // Rows are numbered from 1, and the amount is right-aligned on the 32-column line by
        // printTwoColumn.
        info.recordList.forEachIndexed { i, record ->
            util.printTwoColumn("${i + 1} ${record.typeName ?: ""}", NumberUtils.formatNum(record.amount))
            util.printLine()
            // A rent period line is printed when either end is present; a missing end prints as
            // empty around "至".
            if (!record.rentStart.isNullOrEmpty() || !record.rentEnd.isNullOrEmpty()) {
                util.printText("${record.rentStart ?: ""} 至 ${record.rentEnd ?: ""}")
                util.printLine()
            }
        }
        util.printDashLine()
        util.printLine()
        util.printText("${info.typeName ?: ""}  ${BillStatus.getName(info.status)}")
        util.printLine()
        util.printText("应付日：${info.deadLine ?: ""}")
        util.printLine()
        // The total and the amount still due share one line.
        util.printText("合计：${NumberUtils.formatNum(info.payment)}  待付：${NumberUtils.formatNum(info.leftPayment)}")
        util.printLine(2)
        util.printText("签字：")
        // Five line feeds after the signature label leave blank space below it.
        util.printLine(5)
    }

    companion object {
        /**
         * Service record UUID that each RFCOMM socket is created with.
         */
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
