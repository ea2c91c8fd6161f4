/*
 * Shows the detail of one bill log and prints a receipt for it over Bluetooth. The bill passed in
 * the launch intent fills the title and summary rows, and a detail request loads the fee lines
 * that form the "账单明细" section. The print menu item opens a device picker under request code 12.
 * Each device it returns is connected on an IO thread, the receipt is written to the socket's
 * output stream, and the socket is then closed. The receipt needs the detail response, so nothing
 * is written if that request has not succeeded yet.
 */
package com.brarato.modules.flow.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.printer.SearchBtActivity
import com.printer.utils.PrintUtil
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.EmptyUtils
import com.brarato.base.utils.NumberUtils
import com.brarato.base.utils.ext.showError
import com.brarato.ext.execute
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.TextPickerElement
import com.brarato.modules.flow.service.api.FlowService
import com.brarato.modules.flow.service.entity.response.BillLogsResponse
import com.brarato.service.entity.response.CommonResponse
import com.brarato.ui.adapter.decoration.SimpleDividerDecoration
import com.brarato.ui.form.BillDetailElement
import com.brarato.ui.form.BillTitleElement

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.UUID

import org.jetbrains.anko.startActivity

class TransactionsDetailActivity : BaseActivity() {

    companion object {
        /**
         * Intent key that actionStart writes and initBundle reads, so both must use this constant.
         */
        private const val EXTRA_FLOW_BILL_DATA = "EXTRA_FLOW_BILL_DATA"

        /**
         * The bean travels as a Serializable extra, because initBundle reads it back with
         * getSerializableExtra.
         */
        fun actionStart(context: Context, bean: BillLogsResponse) {
            context.startActivity<TransactionsDetailActivity>(
                    EXTRA_FLOW_BILL_DATA to bean
            )
        }
    }

    /**
     * The bill from the intent; it supplies the billId for the request and every summary field
     * shown or printed.
     */
    private var mDataBean: BillLogsResponse? = null
    /**
     * Set only when the detail request succeeds; printInfo treats null as "nothing to print".
     */
    private var billLogResponse: CommonResponse<BillLogsResponse>? = null

    /**
     * Lazy, so the RecyclerView is looked up only on first use, after the layout from buildView is
     * in place.
     */
    private val form by lazy {
        Form(context, findViewById(R.id.recyclerView))
    }

    /**
     * initBundle must run before getBillInfo, since the request reads billId from mDataBean.
     */
    override fun viewDidCreated() {
        setToolbar(getString(R.string.title_bill_info))
        initBundle()
        initRecyclerView()
        getBillInfo()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_item, menu)
        // Reuses the single-item menu and swaps the icon of its only item for a print icon.
        menu.getItem(0).setIcon(R.drawable.ic_navbars_icon_print)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.itemSingle -> {
                // Request code 12 must match the check in onActivityResult.
                skipActivityForResult(SearchBtActivity::class.java, 12)
            }
        }
        return true
    }

    override fun buildView(): Int {
        return R.layout.form_layout
    }

    private fun initBundle() {
        // The safe cast leaves mDataBean null if the extra is missing or of another type; the
        // request then sends billId 0 and the summary rows show null values.
        mDataBean = intent.getSerializableExtra(EXTRA_FLOW_BILL_DATA) as? BillLogsResponse
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@TransactionsDetailActivity)
            setHasFixedSize(true)
            addItemDecoration(SimpleDividerDecoration(this@TransactionsDetailActivity, true))
        }
    }

    private fun getBillInfo() {
        val params = mutableMapOf<String, Any?>()
        params["billId"] = mDataBean?.billId ?: 0
        BaseHttpMethod
                .getInstance()
                .create(FlowService::class.java)
                .getBillLogsDetailList(params)
                .execute(this, CommonSubscribe.newInstance { getDataSuccess(it) })
    }

    /**
     * Rebuilds the whole list on every success: title, detail header, one BillDetailElement per
     * returned item, completed header, four read-only rows, and an optional remark row.
     */
    private fun getDataSuccess(data: CommonResponse<BillLogsResponse>) {
        billLogResponse = data
        val elementList = mutableListOf<Element<*>>()
        //获取订单标题
        elementList.add(BillTitleElement.createInstance(mDataBean))
        //账单明细
        elementList.add(Header.common("账单明细"))
        data.data.forEach {
            elementList.add(BillDetailElement.createInstance(it))
        }

        elementList.add(Header.common("已完成"))
        elementList.add(TextPickerElement.createInstance(null).disable(true).setTitle("支付时间").setValue(mDataBean?.payDateStr))
        elementList.add(TextPickerElement.createInstance(null).disable(true).setTitle("支付方式").setValue(mDataBean?.receTypeStr))
        elementList.add(TextPickerElement.createInstance(null).disable(true).setTitle("经办人").setValue(mDataBean?.commitUser))
        elementList.add(TextPickerElement.createInstance(null).disable(true).setTitle("支付总额").setValue("￥${NumberUtils.formatNum(mDataBean?.amount)}"))
        // The remark row is added only when the description is not empty, so a bill without notes
        // shows four summary rows instead of five.
        if (EmptyUtils.isNotEmpty(mDataBean?.description)) {
            elementList.add(TextPickerElement.createInstance(null).disable(true).setTitle("备注").setValue(mDataBean?.description))
        }
        // Replaces every element at once, so a repeated response does not duplicate rows.
        form.replaceElements(elementList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed result from the picker started with code 12 starts printing.
        if (resultCode == Activity.RESULT_OK && requestCode == 12) {
            data?.extras!!.getParcelableArrayList<BluetoothDevice>("BluetoothDevice")?.let {
                print(it)
            }
        }
    }

    /**
     * Each device gets its own subscription; a device does not wait for the one before it to
     * finish.
     */
    private fun print(printDevices: List<BluetoothDevice>) {
        printDevices.forEach { device ->
            printer(device)
        }
    }

    @SuppressLint("CheckResult")
    private fun printer(device: BluetoothDevice) {
        var disposable: Disposable? = null
        // The blocking connect runs inside map, so subscribeOn moves it off the main thread.
        disposable = Observable.just(device).map { bluetoothDevice ->
            // connect to the printer over the serial port profile
            val socket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
            socket.connect()
            socket
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // A socket that reports it is not connected only shows the failure message.
            if (it != null && !it.isConnected) {
                showError("打印机连接失败")
                return@subscribe
            }
            // printInfo catches its own exceptions, so the socket is still closed when writing
            // fails.
            printInfo(it)
            it?.close()
            disposable?.dispose()
        }) {
            // An error with no cause shows the fixed connection-failed text; any other error shows
            // the throwable's own text.
            if (it.cause.toString() == "null") {
                showError("打印机连接失败")
                return@subscribe
            }
            showError(it.toString())
            disposable?.dispose()
        }
    }

    private fun printInfo(bluetoothSocket: BluetoothSocket?) {
        if (null != bluetoothSocket && this.billLogResponse != null) {
            try {
                //获取打印流
                val os = bluetoothSocket.outputStream
                // The output stream is wrapped together with the "GBK" charset name, and all the
                // text below goes through this wrapper.
                val util = PrintUtil(os, "GBK")
                // The title is printed with alignment 1, and the body switches to alignment 0.
                util.printAlignment(1)
                util.printLargeText("收据单")
                util.printLine()
                //第二部分  客户    地址
                util.printAlignment(0)
                util.printLine()
                util.printText("客户：${mDataBean?.userName}")
                util.printLine()
                util.printText("地址：${mDataBean?.addressFull}")
                util.printLine(2)
                //第三部分   费用项  金额
                util.printTwoColumn("费用项", "金额")
                util.printLine()
                util.printDashLine()
                var feeTypeNameAmount = ""
                var date = ""
                billLogResponse?.data?.let {
                    for (i in it.indices) {
                        val amount = NumberUtils.formatNum(it[i].amount)
                        // Lines are numbered from 1. For example, index 0 with fee type "Rent"
                        // prints "1 Rent" in the left column and the formatted amount in the
                        // right.
                        feeTypeNameAmount = "${i + 1} ${it[i].feeTypeName}"
                        util.printTwoColumn(feeTypeNameAmount, amount)
                        util.printLine()

                        val rentStart = it[i].rentStart
                        val rentEnd = it[i].rentEnd
                        // When both period ends are null or empty, "无关联周期" is printed in place of
                        // a date range.
                        date = if (rentStart.isNullOrEmpty() && rentEnd.isNullOrEmpty()) {
                            "无关联周期"
                        } else {
                            "$rentStart 至 $rentEnd"
                        }
                        util.printTwoColumn(date, "")
                        // Blank lines separate the items but do not follow the last one. With
                        // three items, the gaps come after items 1 and 2 only.
                        if (i + 1 != (billLogResponse?.data?.size ?: 0)) {
                            util.printLine(2)
                        }
                    }
                }
                util.printDashLine()
                util.printLine(2)
                //第四部分  支付金额  支付时间  方式
                val payAmount = StringBuilder("本次支付：${NumberUtils.formatNum(mDataBean?.amount)}")
                util.printText(payAmount.toString())
                util.printLine()
                // A missing value prints as an empty string after the label, not as "null".
                util.printText("支付时间：" + if (mDataBean?.payDateStr == null) {
                    ""
                } else {
                    mDataBean?.payDateStr.toString()
                })
                util.printLine()
                util.printText("支付方式：" + if (mDataBean?.receTypeStr == null) {
                    ""
                } else {
                    mDataBean?.receTypeStr.toString()
                })
                util.printLine()
                util.printText("  经办人：" + if (mDataBean?.commitUser == null) {
                    ""
                } else {
                    mDataBean?.commitUser.toString()
                })
                util.printLine(2)
                util.printText("签字：")
                // Five trailing line feeds leave room below the signature label.
                util.printLine(5)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Touching the lazy form here creates it if no response ever arrived, so onDestroy always
        // has an instance to release.
        form.onDestroy()
    }


}
