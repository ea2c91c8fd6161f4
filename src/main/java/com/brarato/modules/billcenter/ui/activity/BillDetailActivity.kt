/*
 * Shows one bill's detail screen: it reads paymentId from the intent, fetches the bill through
 * BillDetailModel on every onStart and on pull-to-refresh, keeps the response in info, hands it to
 * BillDetailForm for the list, and lets setButtons show or hide the bottom actions by status. Most
 * actions first check BillPermission against info's paymentType, then call the model and refetch
 * on success. info is null until the first fetch returns, so actions read it with safe calls and
 * fall back to -1 ids. Printing opens a Bluetooth device picker and passes the chosen devices with
 * info to PrintHelper.
 */
package com.brarato.modules.billcenter.ui.activity

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.graphics.Color
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import com.printer.SearchBtActivity
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.dialog.TipDialog
import com.brarato.ext.findColor
import com.brarato.ext.makeCallWithPermission
import com.brarato.ext.setOnRefreshListener
import com.brarato.ext.setVisible
import com.brarato.ext.startForResult
import com.brarato.modules.billcenter.BillPermission
import com.brarato.modules.billcenter.constant.BillStatus
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.billcenter.service.presenter.BillDetailModel
import com.brarato.modules.billcenter.ui.form.BillDetailForm
import com.brarato.modules.billcenter.ui.pop.ChangeDateDialog
import com.brarato.modules.billcenter.ui.pop.MoreMenu
import com.brarato.modules.billcenter.ui.pop.PromptMenu
import com.brarato.modules.contract.ui.activity.detail.ContractDetailActivity
import com.brarato.utils.PrintHelper

import kotlinx.android.synthetic.main.activity_bill_detail.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class BillDetailActivity : BaseActivity(), MoreMenu.OnMenuClickListener {
    /**
     * Null until the first getBillInfo callback, then replaced on each refetch.
     */
    private var info: PaymentInfoResponse? = null
    private lateinit var form: BillDetailForm
    private lateinit var model: BillDetailModel
    /**
     * Stays -1 when the intent has no paymentId extra and is still passed as is to the model and
     * the receivables screen.
     */
    private var paymentId = -1

    override fun viewDidCreated() {
        paymentId = intent.getIntExtra("paymentId", -1)
        form = BillDetailForm(this, billRecycler)
        model = BillDetailModel(this, this)
        setToolbar("详情")
        // Pull-to-refresh runs the same fetch as onStart.
        springView.setOnRefreshListener { getBillInfo() }
        payBtn.setOnClickListener { onMainBtnClick() }
        promptBtn.setOnClickListener { promptBill() }
        contractBtn.setOnClickListener { contractDetail() }
        moreBtn.setOnClickListener { showMoreMenu() }
        cancelVoidBtn.setOnClickListener { cancelVoid() }
    }

    override fun onStart() {
        super.onStart()
        // Fetching here rather than once at creation reloads the bill whenever the user comes back
        // from the pay, refund or contract screens.
        getBillInfo()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_bill_detail, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.print -> printBill()
            R.id.call -> callPhone()
        }
        // Returns true for any item, so unknown ids are consumed too.
        return true
    }

    fun getBillInfo() {
        model.getBillInfo(paymentId) { it ->
            springView.onFinishFreshAndLoad()
            info = it.paymentInfoResponse
            val paysResp = it.paymentPaysResponse
            // Must run after info is assigned, because setButtons reads only info.
            setButtons()
            form.create(it.paymentInfoResponse, paysResp)
        }
    }

    private fun setButtons() {
        // Only PENDING shows btnLayout; VOID shows just the cancel-void button, and only when
        // canCancel allows the type; any other status, or null info, hides both.
        when (info?.status) {
            BillStatus.PENDING -> {
                btnLayout.setVisible(true)
                cancelVoidBtn.setVisible(false)
                payBtn.text = if (info?.hasPay == 1) "收款" else "付款"
                // Marked as already prompted when remStatus is 2 or remCount is 3, e.g. remStatus
                // 1 with remCount 3 still gives true.
                var hasPMT = false
                if (info?.remStatus == 2) hasPMT = true
                if (info?.remCount == 3) hasPMT = true
                setPromptBtn(hasPMT)
            }
            BillStatus.VOID -> {
                btnLayout.setVisible(false)
                cancelVoidBtn.setVisible(BillPermission.canCancel(info?.paymentType))
            }
            else -> {
                btnLayout.setVisible(false)
                cancelVoidBtn.setVisible(false)
            }
        }
    }

    fun setPromptBtn(has: Boolean) {
        // Visibility does not depend on has: it needs prompt permission, loaded info and hasPay
        // equal to 1.
        promptBtn.setVisible(BillPermission.canPrompt() && info != null && info?.hasPay == 1)
        if (has) {
            // In the prompted state the button stays visible but stops taking clicks.
            promptBtn.isClickable = false
            promptBtn.text = "已催租"
            promptBtn.setTextColor(Color.parseColor("#99D72D3C"))
        } else {
            promptBtn.isClickable = true
            promptBtn.text = "催租"
            promptBtn.setTextColor(findColor(this, R.color.primary))
        }
    }

    private fun showMoreMenu() {
        // canVoid decides what the menu offers for voiding.
        MoreMenu(this, canVoid()).show(this)
    }

    override fun editBill() {
        if (!BillPermission.canEdit(info?.paymentType)) {
            Toast.makeText(
                this,
                "暂无该操作权限，如有需要，请联系管理员",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Even with permission, this only shows a toast and changes nothing.
        Toast.makeText(this, "该功能暂未开放", Toast.LENGTH_SHORT).show()
    }

    override fun changeDate() {
        if (!BillPermission.canChangeDate(info?.paymentType)) {
            Toast.makeText(
                this,
                "暂无该操作权限，如有需要，请联系管理员",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // The dialog starts from the current deadline; the chosen value goes to changeDeadline,
        // and the bill is refetched on success.
        ChangeDateDialog(this, info?.deadLine).show {
            model.changeDeadline(info?.id ?: -1, it) {
                Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
                getBillInfo()
            }
        }
    }

    override fun voidBill() { //作废账单
        if (!BillPermission.canVoid(info?.paymentType)) {
            Toast.makeText(
                this,
                "暂无该操作权限，如有需要，请联系管理员",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        TipDialog(this).message("是否作废？")
            .negativeTxt("否").positiveTxt("是")
            .onPositive {
                model.voidBill(info?.id ?: -1) {
                    showMsg("作废成功")
                    getBillInfo()
                }
            }.show()
    }

    private fun cancelVoid() { //撤销作废账单
        // No permission check here; the button is only shown by setButtons when canCancel allows
        // it.
        TipDialog(this).show("确定撤销该作废账单？") {
            model.revokeBill(info?.id ?: -1) {
                showMsg("操作成功")
                getBillInfo()
            }
        }
    }

    private fun promptBill() {
        // Before the first load no prompt menu opens.
        if (info == null) return
        PromptMenu(this).show {
            model.sendMessage(info!!.noticeId, info!!.actionType, it) {
                showMsg("催租信息已发送")
                // Updates the button locally instead of refetching the bill.
                setPromptBtn(true)
            }
        }
    }

    private fun onMainBtnClick() {
        // Permission depends on type, remaining payment and hasPay together, not on type alone.
        if (!BillPermission.canOperate(
                info?.paymentType,
                info?.leftPayment,
                info?.hasPay
            )
        ) {
            Toast.makeText(
                this,
                "暂无该操作权限，如有需要，请联系管理员",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        when (info?.paymentType) {
            // Types 4, 7 and 11 open the refund screen with type and contractId; every other type,
            // null included, opens the receivables screen by paymentId.
            4, 7, 11 -> BillRefundActivity.actionStart(
                this,
                info?.paymentType ?: -1,
                info?.contractId ?: -1
            )
            else -> BillReceivablesActivity.actionStart(this, paymentId)
        }
    }

    private fun contractDetail() {
        startActivity<ContractDetailActivity>("contractId" to info?.contractId)
    }

    private fun printBill() {
        startForResult(this, intentFor<SearchBtActivity>()) { resultCode, data ->
            if (resultCode == Activity.RESULT_OK) {
                val returnBundle = data?.extras
                val devices: List<BluetoothDevice>? =
                    returnBundle?.getParcelableArrayList("BluetoothDevice")
                PrintHelper(this).print(devices, info)
            }
        }
    }

    private fun callPhone() {
        makeCallWithPermission(this, info?.mobilePhone)
    }

    /**
     * Returns true only for the six listed types; for example type 3 or null info gives false.
     */
    private fun canVoid(): Boolean {
        val voidableTypes = arrayOf(1, 2, 4, 5, 9, 10)
        return info?.paymentType in voidableTypes
    }

    override fun buildView(): Int = R.layout.activity_bill_detail

}
