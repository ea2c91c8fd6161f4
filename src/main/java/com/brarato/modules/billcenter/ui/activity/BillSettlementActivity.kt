/*
 * Shared screen for settling or refunding a bill. A subclass decides what to load and how to
 * submit. viewDidCreated wires the next button and calls load. The presenter then calls back into
 * showTitleName and one of the createForm* methods. Those build the rows through createForm. The
 * next button validates the form, converts payDate to text and hands the values to submit.
 * showSubmitSuccessDialog closes the screen once the dialog is confirmed.
 */
package com.brarato.modules.billcenter.ui.activity

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.base.utils.DateConvertUtils
import com.brarato.common.UserManager
import com.brarato.ext.extDialog
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.TextElement
import com.brarato.form.rule.Rule
import com.brarato.modules.billcenter.service.presenter.BillSettlementPresenter
import com.brarato.modules.billcenter.service.presenter.view.BillSettlementView
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.ui.form.create.ModelDescriptionConverter
import com.brarato.ui.form.create.ModelElementIdConvert
import com.brarato.ui.form.create.ModelElementTagConvert
import com.brarato.form.ext.extValueToServer
import io.reactivex.functions.Consumer
import java.util.Date

/** Shared screen of collecting/paying a bill and of refunds; the subclass loads and submits. */
abstract class BillSettlementActivity : BaseMvpActivity<BillSettlementView, BillSettlementPresenter>(), BillSettlementView {

    /**
     * Built on first use, which needs the layout from buildView to be in place so that
     * recyclerView can be found.
     */
    protected val form by lazy { Form(this, findViewById<RecyclerView>(R.id.recyclerView)) }

    override fun createPresenter() = BillSettlementPresenter(this, this, this)

    override fun buildView(): Int = R.layout.bill_receivable

    override fun viewDidCreated() {
        findViewById<Button>(R.id.btn_next).setOnClickListener { onNext() }
        // Loading starts only after the button is wired.
        load()
    }

    protected abstract fun load()

    protected abstract fun submit(values: MutableMap<String, Any>)

    override fun showTitleName(hasPay: Int) {
        // 1 and 2 pick collect or pay; -1 and any other value show 退款.
        setToolbar(when (hasPay) {
            1 -> "收款"
            2 -> "付款"
            else -> "退款"
        })
    }

    /** Rows of what is settled, then how: amount, date, way of payment, proof and remark. */
    protected fun createForm(info: List<Element<*>>, isIncome: Boolean, amount: Double, extra: List<Element<*>> = emptyList()) {
        // The list is requested with !isIncome.
        val receList = UserManager.receTypeList(!isIncome)
        // Rows come in a fixed order: info rows, a blank header, the amount, then the subclass
        // extras, so the balance-handling element sits right under the amount. After those come
        // the date, the payment way, the proof images, another blank header and the remark.
        form.replaceElements(info + listOf(
            Header.blank(),
            EditElement.eFloat("amount")
                .setHint("必填")
                .addRule(Rule.minFloat(0.01f, "金额必须大于0", "请填写金额"))
                .setTitle(if (isIncome) "收款金额（元）" else "付款金额（元）")
                .setValue(amount.toFloat())
        ) + extra + listOf(
            DatePickerElement.createInstance("payDate").setTitle(if (isIncome) "收款日期" else "付款日期").setValue(Date()),
            PickerElement.createInstance("receType")
                .setOptions(receList)
                .setOptionToString(ModelDescriptionConverter)
                .extValueToServer(ModelElementTagConvert, ModelElementIdConvert)
                .setValue(receList.firstOrNull())
                .setTitle("支付方式"),
            ImageSelectorElement.createElement("proofImages", 109).setTitle("凭证"),
            Header.blank(),
            TextAreaElement.createInstance("remark").setHint("备注（选填）").setTitle("备注")
        ))
    }

    /**
     * Read-only row, where a null value shows as an empty string.
     */
    protected fun info(title: String, value: String?): Element<*> = TextElement.disable(title, value ?: "")

    private fun onNext() {
        // An invalid form stops here, before any values are read.
        if (form.extIsNotValid()) return
        form.getValue(false).subscribe { values ->
            (values["payDate"] as? Date)?.let { values["payDate"] = DateConvertUtils.dateToString(it, "yyyy-MM-dd") }
            submit(values)
        }
    }

    override fun showSubmitSuccessDialog() {
        // Confirming the dialog closes the screen.
        extDialog(context, "提交成功", "账单已处理", "确定", "", Consumer { finish() }, null, false)
    }
}
