/*
 * Runs the move-out settlement screen for one contract. It asks the presenter for the unrent
 * detail and receives the built form, the income and outgo item lists and the totals through the
 * BillRentView callbacks. Bus events reload the detail for a new rent end date, open a detail
 * screen for one list, or bring back an edited list that notifyData re-totals. On confirmation,
 * gotoRent merges the form values with the response's fields and copied item lists, adds a penalty
 * item for any deposit shortfall, and passes the map to stopRent.
 */
package com.brarato.modules.billcenter.ui.activity

import android.content.Context
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.freeler.iosdialog.IOSDialog
import com.google.gson.Gson
import com.brarato.R
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.base.utils.Bus
import com.brarato.base.utils.JsonUtils
import com.brarato.base.utils.NumberUtils
import com.brarato.base.utils.registerInBus
import com.brarato.common.UserManager
import com.brarato.ext.onClick
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.TextPickerElement
import com.brarato.modules.billcenter.constant.RentFromWhereEnum
import com.brarato.modules.billcenter.service.presenter.BillRentPresenter
import com.brarato.modules.billcenter.service.presenter.view.BillRentView
import com.brarato.service.entity.bean.RentInfoBean
import com.brarato.service.entity.event.RentInfoBackToRentEvent
import com.brarato.service.entity.event.RentInfoEvent
import com.brarato.service.entity.event.RentInfoGetEvent
import com.brarato.service.entity.response.PreferencesResponse
import com.brarato.service.entity.response.RentResponse
import com.brarato.service.entity.response.RentResponse.PrListBean
import com.brarato.ui.form.CustomTextElement
import com.brarato.ui.form.create.bill.CreateBillRentForm
import org.jetbrains.anko.internals.AnkoInternals
import java.io.Serializable
import java.math.BigDecimal
import kotlin.math.abs

class BillRentActivity : BaseMvpActivity<BillRentView, BillRentPresenter>(), BillRentView {

    /**
     * Set only in createFormBillRent. Until then gotoRent does nothing, and notifyData uses the
     * owner wording.
     */
    private var mRentResponse: RentResponse? = null
    private var noticeDialog: IOSDialog? = null


    override fun createPresenter(): BillRentPresenter = BillRentPresenter(this, this, this)

    override fun buildView(): Int = R.layout.bill_receivable

    /**
     * A missing extra gives 0.
     */
    private val mContractId by lazy { intent.getIntExtra(EXTRA_CONTRACT_ID, 0) }
    /**
     * Defaults to 5 when not passed. A value of 5 selects the shorter toolbar title.
     */
    private val mBillType by lazy { intent.getIntExtra(EXTRA_BILL_TYPE, 5) }
    private val mPaymentType by lazy {
        // actionStart always puts this extra as a RentFromWhereEnum.
        intent.getSerializableExtra(EXTRA_PAYMENT_TYPE) as RentFromWhereEnum
    }
    /**
     * Income items (hasPay 1) and outgo items (hasPay 2). setPreListIn/Out and notifyData replace
     * them wholesale, and gotoRent and the RentInfoEvent handler read them.
     */
    private val prListInBeans = ArrayList<PrListBean>()
    private val prListOutBeans = ArrayList<PrListBean>()


    /**
     * Lazy, so findViewById runs on first use rather than at construction, when the activity has
     * no views yet.
     */
    private val mForm by lazy { Form(this, findViewById<RecyclerView>(R.id.recyclerView)) }

    override fun viewDidCreated() {
        initTitleBar()
        initView()
        getData()
        initObservable()
    }

    private fun initTitleBar() {
        setToolbar(
            if (mBillType == 5)
                "退租"
            else
                "退租结算单"
        )
    }

    private fun initView() {
        findViewById<Button>(R.id.btn_next).onClick {
            showDialogConfirm()
        }
    }

    private fun getData() {
        mPresenter.getUnrentDetail(mContractId, false)
    }


    /**
     * Each subscription is tied to this activity through registerInBus and released by
     * Bus.unregister in onDestroy.
     */
    private fun initObservable() {
        // 刷新租金、账期
        Bus.bus
            .ofType(RentInfoGetEvent::class.java)
            .subscribe {
                // Unlike the first load, this passes true and the chosen rent end date, so rent
                // and billing period are recalculated.
                mPresenter.getUnrentDetail(mContractId, true, it.rentEnd)
            }
            .registerInBus(this)

        //总览页面入账出账
        Bus.bus
            .ofType(RentInfoEvent::class.java)
            .subscribe {
                var list: MutableList<PrListBean>
                list = if (it.hasPay == 1) {
                    prListInBeans
                } else {
                    prListOutBeans
                }
                // The live list is passed, not a copy. Edits come back through
                // RentInfoBackToRentEvent.
                BillRentInfoActivity.actionStart(this, it.title, it.hasPay, list as Serializable)
            }
            .registerInBus(this)

        Bus.bus
            .ofType(RentInfoBackToRentEvent::class.java)
            .subscribe {
                notifyData(it.rentInfoBean)
            }
            .registerInBus(this)


    }

    override fun createFormBillRent(response: RentResponse, amountIn: Double, amountOut: Double) {
        // Kept for gotoRent, which fills in non-form fields from it, and for notifyData's wording.
        mRentResponse = response
        CreateBillRentForm.create(mForm, response, amountIn, amountOut, mPaymentType)
    }

    override fun refreshPayment(amountIn: Double, amountOut: Double) {
        mForm.getElementByTag<TextPickerElement>("IN_TOTAL")?.value =
            "+" + NumberUtils.formatNum(amountIn)
        mForm.getElementByTag<TextPickerElement>("OUT_TOTAL")?.value =
            "-" + NumberUtils.formatNum(amountOut)


        val tv = mForm.getElementByTag<CustomTextElement>("total_amount")
        // Subtracting BigDecimals built from strings avoids binary drift: 0.3 − 0.1 gives 0.2, not
        // 0.19999999999999998. With in 100 and out 100 the difference is not positive, so the
        // subtitle reads "向租客支付 ¥0.0".
        var m =
            BigDecimal(amountIn.toString()).subtract(BigDecimal(amountOut.toString())).toDouble()
        if (tv != null) {
            tv.setSubTitle("(${if (amountIn - amountOut > 0) "向租客收取" else "向租客支付"}${" \u00A5" + abs(m)})")
        }
        if (tv != null) {
            tv.value = m.toString()
        }


    }

    override fun setPreListIn(beans: ArrayList<RentResponse.PrListBean>) {
        prListInBeans.clear()
        prListInBeans.addAll(beans)
    }

    override fun setPreListOut(beans: ArrayList<RentResponse.PrListBean>) {
        prListOutBeans.clear()
        prListOutBeans.addAll(beans)
    }

    private fun showDialogConfirm() {
        // Repeated taps while the dialog is open do not stack a second dialog.
        if (noticeDialog?.isShowing == true) return
        noticeDialog =
            IOSDialog.Builder(this)
                .setDialogWidth(320)
                .setSubTitle(if (mPaymentType == RentFromWhereEnum.RENT_CHECK) "是否退租? 退租后不可撤销" else "是否结账? 结账后不可撤销")
                .setNegativeText("否")
                .setPositiveText("是")
                .setContentView(R.layout.dialog_new_ios)
                .setOnNegativeClickListener(IOSDialog.OnClickNegativeListener { _, dialog ->
                    dialog.dismiss()
                })
                .setOnPositiveClickListener(IOSDialog.OnClickPositiveListener { _, dialog ->
                    gotoRent()
                    // Dismissal happens even when gotoRent returns early on an invalid form or a
                    // missing response.
                    dialog.dismiss()
                })
                .show()
    }

    private fun gotoRent() {
        if (mForm.extIsNotValid()) return
        val mResponse = mRentResponse ?: return
        mForm
            .getValue(false)
            .subscribe { value ->

                //添加不可编辑数据
                val temp = JsonUtils.objectToMap(mResponse)
                // Collects only the response fields the form lacks, so form entries always win
                // over response values.
                val out: MutableMap<String, Any> = mutableMapOf()
                temp.forEach { entry ->
                    if (!value.containsKey(entry.key)) {
                        out[entry.key] = entry.value
                    }
                }
                value.putAll(out)
                value["contractId"] = mContractId
                // These keys are display-only totals and are dropped before submission.
                value.remove("total_amount")
                value.remove("IN_TOTAL")
                value.remove("OUT_TOTAL")

                if (mPaymentType == RentFromWhereEnum.CHECK) {
                    // For CHECK, the response's flag is written over any form value of the same
                    // key.
                    value["decorateFlag"] = mResponse.decorateFlag
                }

                //计算差额
                var deficiency = 0.00
                val list = ArrayList<PrListBean>()
                // The Gson round trip deep-copies each item, outgo items first and then income
                // items.
                list.addAll((prListOutBeans + prListInBeans).map { Gson().fromJson(Gson().toJson(it), PrListBean::class.java) })
                // These items are copies of those in prListInBeans and prListOutBeans, so clearing
                // the time fields and resetting amounts here leaves the screen's items as entered.
                for (item in list) {
                    item.createTime = null
                    item.finishTime = null
                    item.updateTime = null
                    // For payType 3, deficiency grows by preAmount minus amount, and the amount is
                    // raised back to preAmount. For example, preAmount 2000 and amount 1500 add
                    // 500. A negative difference lowers the deficiency.
                    if (item.payType == 3) {
                        deficiency += (item.preAmount - item.amount)
                        item.amount = item.preAmount
                    }
                }


                // A shortfall on any payType 3 item adds one extra item for that amount. Its
                // typeId comes from the first preference bill entry whose signId is 75 (no such entry
                // adds no item), and hasPay is 2 when the response marks a landlord, otherwise 1.
                if (deficiency > 0) {
                    UserManager.getInstance().preference?.billList?.let {
                        val mList = ArrayList<PreferencesResponse.BillListBean>()
                        it.forEach { bean ->
                            if (bean.signId == 75) {
                                mList.add(bean)
                            }
                        }
                        // No matching preference entry means no penalty item is added, and the
                        // submission still proceeds.
                        if (mList.isEmpty()) return@let
                        val bean = PrListBean()
                        bean.typeId = mList[0].id
                        bean.hasPay = if (mResponse.isIsLandloard) 2 else 1
                        bean.amount = deficiency
                        bean.remark = "少退押金,自动生成违约金"
                        bean.subTypeId = 1
                        list.add(bean)
                    }
                }

                value["prList"] = list
                // Uses the response's billType, not the mBillType extra that only picks the title.
                submit(value, mResponse.billType)


            }
    }

    private fun submit(values: Map<String, Any>, billType: Int) {
        mPresenter.stopRent(values, mPaymentType, billType)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog from outliving its window. The form and the bus
        // subscriptions are then released.
        noticeDialog?.dismiss()
        mForm.onDestroy()
        Bus.unregister(this)
    }

    private fun notifyData(bean: RentInfoBean) {
        val inTotal = mForm.getElementByTag<TextPickerElement>("IN_TOTAL")
        val outTotal = mForm.getElementByTag<TextPickerElement>("OUT_TOTAL")
        val totalAmount = mForm.getElementByTag<CustomTextElement>("total_amount")

        // Missing totals mean the form has not been built yet, so a fresh load is requested
        // instead.
        if (inTotal == null || outTotal == null || totalAmount == null) {
            getData()
            return
        }
        // A null list leaves everything unchanged.
        val mList = bean.prListBeans ?: return
        var mIn = BigDecimal("0.0")
        var mOut = BigDecimal("0.0")
        // hasPay 1 replaces the income list and 2 the outgo list, each with the event's item
        // objects. Any other value changes neither list, but the total below is still recomputed.
        when (bean.hasPay) {
            1 -> {
                prListInBeans.clear()
                for (item in mList) {
                    prListInBeans.add(item)
                    mIn = mIn.add(BigDecimal(item.amount.toString()))
                }
                inTotal.value = "+" + NumberUtils.formatNum(mIn.toDouble())
            }
            2 -> {
                prListOutBeans.clear()
                for (item in mList) {
                    prListOutBeans.add(item)
                    mOut = mOut.add(BigDecimal(item.amount.toString()))
                }
                outTotal.value = "-" + NumberUtils.formatNum(mOut.toDouble())
            }

        }

        // substring(1) drops the leading "+" or "−" written by refreshPayment or above, before the
        // text is parsed back into a number.
        val mInTotal = NumberUtils.parse(
            inTotal.value?.substring(1) ?: "0"
        ).toDouble()
        val mOutTotal = NumberUtils.parse(
            outTotal.value?.substring(1) ?: "0"
        ).toDouble()
        // billType 1 gives tenant wording. Any other type, or no response yet, gives owner
        // wording.
        val m = mRentResponse?.let {
            if (it.billType == 1) "向租客" else "向业主"
        } ?: "向业主"
        val total = BigDecimal(mInTotal.toString())
            .subtract(BigDecimal(mOutTotal.toString())).toDouble()
        // With in 300 and out 500 and billType 2, total is −200.0 and the subtitle reads "(向业主支付
        // ¥200.0)".
        val subTitle =
            "($m${if (mInTotal - mOutTotal > 0) "收取" else "支付"}${" \u00A5" + abs(total)})"

        totalAmount.setSubTitle(subTitle)
        totalAmount.value = total.toString()
    }

    companion object {

        private const val EXTRA_CONTRACT_ID = "contractId"
        private const val EXTRA_PAYMENT_TYPE = "paymentType"
        private const val EXTRA_BILL_TYPE = "billType"


        /**
         * The only way shown to open this screen. It supplies all three extras read by the lazy
         * fields above.
         */
        fun actionStart(context: Context, contractId: Int, rentFromWhere: RentFromWhereEnum, billType: Int) {
            AnkoInternals.internalStartActivity(
                context,
                BillRentActivity::class.java,
                arrayOf(
                    EXTRA_CONTRACT_ID to contractId,
                    EXTRA_PAYMENT_TYPE to rentFromWhere,
                    EXTRA_BILL_TYPE to billType
                )
            )
        }
    }
}
