/*
 * Builds a read-only bill detail page as form elements rendered into a RecyclerView. create clears
 * the shared element list and appends the amount, status, title and address. It then appends the
 * detail, due-amount, completed-payment and void sections in that order, adds a remark area, and
 * replaces the form's contents in one call. The private helpers only append, so they depend on
 * create having cleared the list first.
 */
package com.brarato.modules.billcenter.ui.form

import android.content.Context
import android.view.Gravity

import androidx.recyclerview.widget.RecyclerView

import com.brarato.R
import com.brarato.base.utils.NumberUtils
import com.brarato.base.utils.ext.dpInt
import com.brarato.ext.getNumTypeface
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.TextAreaElement
import com.brarato.modules.billcenter.constant.BillStatus
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.billcenter.service.entity.response.PaymentPaysResponse
import com.brarato.ui.form.BillParticularsElement
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.PairElement
import com.brarato.ui.form.TxtElement

class BillDetailForm(val context: Context, recyclerView: RecyclerView) {

    private val form = Form(context, recyclerView)

    /**
     * This buffer is shared by create and its helpers and is rebuilt from empty on each create.
     */
    private val elements: MutableList<Element<*>> = mutableListOf()

    fun create(info: PaymentInfoResponse, pays: PaymentPaysResponse) {
        elements.clear()

        elements.add(DividerElement.space(20F))

        // A pending bill shows the amount still left, and any other status shows the full payment.
        val total = NumberUtils.formatNum(if (info.status == BillStatus.PENDING) info.leftPayment else info.payment)

        // A hasPay of 1 puts + before the formatted total, and any other value puts -.
        val moneyStr = if (info.hasPay == 1) "+$total" else "-$total"

        elements.add(
                TxtElement(moneyStr)
                        .setTextSize(36F)
                        .setTextColor(R.color.fontDark)
                        .setGravity(Gravity.CENTER)
                        .setBackgroundColor(R.color.white)
                        .onFreeStyle { it.typeface = getNumTypeface(it.context) }
        )

        // Only a pending bill gets the yellow status label, and every other status uses the light
        // font colour.
        val statusTextColor = when (info.status) {
            BillStatus.PENDING -> R.color.labelYellow
            else -> R.color.fontLight
        }

        elements.add(TxtElement(BillStatus.getName(info.status)).setGravity(Gravity.CENTER).setTextColor(statusTextColor))

        elements.add(DividerElement.space(38F).setDecoration(true))

        elements.add(DividerElement.space(16F))

        // When a first name exists, the title joins the type name and first name with a middle
        // dot. Otherwise it is the type name alone.
        val name = if (info.firstName != null) info.typeName + "·" + info.firstName else info.typeName
        elements.add(TxtElement(name).setTextSize(16F).setTextColor(R.color.fontDark).setBold(true)
                .setHeight(object : Element.ElementHeight {
                    override fun get(): Int = 32F.dpInt()
                })
        )

        elements.add(DividerElement.space(8F))

        elements.add(TxtElement(info.address))

        elements.add(DividerElement.space(16F))

        addDetailElement(info)

        addBillElements(info)

        addDoneElements(pays)

        addVoidElements(info)

        elements.add(DividerElement.gap())

        // The remark area is hidden when there is no remark and is disabled so it cannot be
        // edited.
        elements.add(
                TextAreaElement.createInstance("remark")
                        .setNone(info.remark == null)
                        .setValue(info.remark)
                        .disable(true)
                        .setTitle("账单备注"))

        elements.add(DividerElement.bottom())

        // This replaces everything shown before, so calling create again redraws the whole page.
        form.replaceElements(elements)

    }

    private fun addDetailElement(info: PaymentInfoResponse) {
        elements.add(TxtElement.lightTitle("账单明细"))
        info.recordList.forEach {
            elements.add(BillParticularsElement(it))
        }
        // Decoration is turned off on the last appended element. With an empty recordList, that
        // element is the section title.
        elements[elements.size - 1].setDecoration(false)
    }

    private fun addBillElements(info: PaymentInfoResponse) {

        val principal = NumberUtils.formatNum(info.payment)

        val rece = NumberUtils.formatNum(info.recePayment)

        // The wording follows hasPay: 1 reads as receivable and received, and anything else as
        // payable and paid.
        val c1 = if (info.hasPay == 1) "应收" else "应付"

        val c2 = if (info.hasPay == 1) "已收" else "已付"

        elements.add(TxtElement.lightTitle(c1))
        elements.add(DividerElement.space(8F))
        elements.add(PairElement.label("${c1}总额", principal))
        elements.add(PairElement.label("${c2}总额", rece))
        elements.add(PairElement.label("${c1}款日", info.deadLine))
        elements.add(DividerElement.space(8F))
    }

    private fun addDoneElements(pays: PaymentPaysResponse) {
        val data = pays.data
        // No completed-payment section is added when the response has no data.
        if (data.isNullOrEmpty()) return

        elements.add(TxtElement.lightTitle("已完成"))

        data.forEach {
            val c1 = if (it.hasPay == 1) "收款" else "付款"

            // Payments awaiting approval get a yellow status value, and all others are light.
            val statusColor = when (it.statusStr) {
                "待审批" -> R.color.labelYellow
                else -> R.color.fontLight
            }

            elements.add(DividerElement.space(8F))
            elements.add(PairElement.label("创建时间", it.payDateStr))
            elements.add(PairElement.label(c1 + "方式", it.receTypeStr ?: ""))
            elements.add(PairElement.label(c1 + "明细", "¥${NumberUtils.formatNum(it.amount)}"))
            elements.add(PairElement.label("审批状态", it.statusStr).setValueColor(statusColor))
            elements.add(DividerElement.space(8F).setDecoration(true))
        }
        // Each payment block ends with a decorated spacer. The last spacer loses its decoration so
        // the section does not end with a divider.
        elements[elements.size - 1].setDecoration(false)
    }


    private fun addVoidElements(info: PaymentInfoResponse) {
        // Void details are added only for bills in VOID status.
        if (info.status != BillStatus.VOID) return
        elements.add(TxtElement.lightTitle("作废信息"))
        elements.add(DividerElement.space(8F))
        elements.add(PairElement.label("作废时间", info.wasteDate))
        elements.add(PairElement.label("操作人", info.operateAccount))
        elements.add(DividerElement.space(8F))
    }
}
