/*
 * Builds the element list for a rent-termination bill form and installs it into the given Form
 * with a single replaceElements call. create turns a RentResponse and the incoming and outgoing
 * amounts into rows, and it shows their difference as a total. The payment rows that follow react
 * to that total and to the settle-now or scheduled picker. They find each other by tag through the
 * form at run time rather than by holding references. Taps on the amount rows and changes to the
 * end date are only sent out as Bus events. hideBank and hideProof attach hide rules that read the
 * picker and the total.
 */
package com.brarato.ui.form.create.bill

import com.brarato.base.utils.Bus
import com.brarato.base.utils.DateConvertUtils
import com.brarato.base.utils.NumberUtils
import com.brarato.common.UserManager
import com.brarato.form.helper.Form
import com.brarato.form.model.DateAndTimePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.TextPickerElement
import com.brarato.modules.billcenter.constant.RentFromWhereEnum
import com.brarato.service.entity.event.RentInfoEvent
import com.brarato.service.entity.event.RentInfoGetEvent
import com.brarato.service.entity.response.RentResponse
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.form.CustomTextElement
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.ui.form.TitleElement
import com.brarato.ui.form.customElement.CustomerDatePickerElement
import com.brarato.ui.form.customElement.CustomerPickerElement
import io.reactivex.functions.Consumer
import java.math.BigDecimal
import java.util.Date
import kotlin.math.abs

object CreateBillRentForm {


    /**
     * These tags are the keys that listeners and hide rules pass to form.getElementByTag. A tag
     * that matches no element gives null, and the safe calls then quietly skip that step instead
     * of failing.
     */
    private const val ELEMENT_BANK_SUB: String = "bankSub"
    private const val ELEMENT_PROOFIMAGES: String = "proofImages"
    private const val ELEMENT_DESCRIPTION: String = "description"
    private const val ELEMENT_EMPLOYEE = "applyUserId"
    private const val ELEMENT_PAY_DATE = "payDate"
    private const val ELEMENT_IFNOWPAY = "ifNowPay"
    private const val ELEMENT_INCOME_NAME = "payee"
    private const val ELEMENT_INCOME_ACCOUNT = "accountNo"
    private const val ELEMENT_RECE_TYPE = "receType"

    /**
     * These three are public, unlike the tags above, so code outside this object can address the
     * amount and total rows by the same keys.
     */
    const val ELEMENT_TOTAL_IN: String = "IN_TOTAL"
    const val ELEMENT_TOTAL_OUT: String = "OUT_TOTAL"
    const val ELEMENT_TOTAL_AMOUNT: String = "total_amount"

    fun create(
        form: Form,
        detail: RentResponse,
        amountIn: Double,
        amountOut: Double,
        paymentType: RentFromWhereEnum
    ) {
        // The picker below is built only when this list has entries. Its labels treat 1 as
        // settling now and any other value as scheduled.
        val options: List<Int> = ContractPermission.payNowOrBookPayPermission(detail.billType)
        val elements = ArrayList<Element<*>>()
        elements.add(DividerElement.gap())
        // The rent-type picker that follows defaults to 1 when the response holds 0 or the form is
        // opened from RENT_CHECK. For example, type 3 opened from CHECK shows 3 and is locked. It
        // is also locked whenever the type is 15.
        elements.add(TitleElement("退租信息"))
        //退租类型
        elements.add(
            CustomerPickerElement.createRentConType()
                .setValue(
                    if (detail.rentConType == 0
                        || paymentType == RentFromWhereEnum.RENT_CHECK
                    ) 1
                    else detail.rentConType
                )
                .disable(
                    paymentType == RentFromWhereEnum.CHECK
                            || detail.rentConType == 15
                )
        )
        //退租带装修
        if (paymentType == RentFromWhereEnum.RENT_CHECK) elements.add(
            CustomerPickerElement
                .createDecorateFlag()
                .setValue(detail.decorateFlag)
        )
        //退租日期
        elements.add(
            CustomerDatePickerElement
                .createRentEnd(detail.rentStart, detail.rentEnd)
                .valueChange {
                    // A cleared date sends nothing. Otherwise the date goes out as a yyyy-MM-dd
                    // string in a RentInfoGetEvent.
                    val value = it.value
                    if (value != null) {
                        val valueDateStr = DateConvertUtils.dateToString(value, "yyyy-MM-dd")
                        Bus.send(RentInfoGetEvent(valueDateStr))
                    }
                }
                .setValue(
                    DateConvertUtils.stringToDate(detail.rentEnd, "yyyy-MM-dd")
                )
                .setDecoration(false)
        )

        elements.add(DividerElement.gap())

        // billType 1 picks tenant-facing titles, and any other value picks owner-facing ones.
        val titleTotalOut =
            if (detail.billType == 1) "应退租客金额" else "业主扣除公寓金额"
        // The outgoing amount is shown with a leading minus. A tap sends its title with code 2,
        // and the incoming row below uses 1.
        elements.add(TextPickerElement.createInstance(ELEMENT_TOTAL_OUT)
            .setTitle(titleTotalOut)
            .setValue("-" + NumberUtils.formatNum(amountOut))
            .onClick(Consumer {
                Bus.send(RentInfoEvent(titleTotalOut, 2))
            })
        )

        val titleTotalIn =
            if (detail.billType == 1) "扣除租客金额" else "业主应退公寓金额"
        elements.add(TextPickerElement.createInstance(ELEMENT_TOTAL_IN)
            .setTitle(titleTotalIn)
            .setValue("+" + NumberUtils.formatNum(amountIn))
            .onClick(Consumer {
                Bus.send(RentInfoEvent(titleTotalIn, 1))
            })
        )

        val directionStr = if (detail.billType == 1) "向租客" else "向业主"
        // The difference goes through BigDecimal built from each Double's string form, so 0.3
        // minus 0.1 yields 0.2 rather than 0.19999999999999998.
        val total =
            BigDecimal(amountIn.toString()).subtract(BigDecimal(amountOut.toString())).toDouble()
        // The subtitle takes its verb from the raw difference and its amount from abs(total). For
        // example, in 100 and out 250 give total -150.0 and "(向租客支付 ¥150.0)". A zero total also
        // reads as paying.
        elements.add(
            CustomTextElement.createInstance(ELEMENT_TOTAL_AMOUNT)
                .setSubTitle(
                    "(${directionStr}${if ((amountIn - amountOut) > 0) "收取" else "支付"} ¥${
                        abs(total)
                    })"
                )
                .setValue(total.toString())
                .valueChange {
                    // A total equal to 0.0 hides every payment row. A null value compares unequal,
                    // so the rows stay visible.
                    val hidePayment = it.value?.toDouble() == 0.0
                    // This is false when no picker was built, so the proof images then depend only
                    // on the total.
                    val isScheduled =
                        (form.getElementByTag(ELEMENT_IFNOWPAY) as PickerElement?)?.let { picker -> picker.value != 1 } ?: false
                    form.getElementByTag(ELEMENT_IFNOWPAY)?.hidden(hidePayment)?.evaluateHidden()
                    form.getElementByTag(ELEMENT_PAY_DATE)?.hidden(hidePayment)?.evaluateHidden()
                    form.getElementByTag(ELEMENT_RECE_TYPE)?.hidden(hidePayment)?.evaluateHidden()
                    form.getElementByTag(ELEMENT_EMPLOYEE)?.hidden(hidePayment)?.evaluateHidden()
                    form.getElementByTag(ELEMENT_DESCRIPTION)?.hidden(hidePayment)?.evaluateHidden()
                    // Proof images stay hidden for scheduled payments as well as for a zero total,
                    // matching the picker's own listener.
                    form.getElementByTag(ELEMENT_PROOFIMAGES)?.hidden(hidePayment || isScheduled)
                        ?.evaluateHidden()
                    // Reloading the picker re-runs setOptionToString, so its labels switch between
                    // collecting and paying after the total's sign flips.
                    form.getElementByTag(ELEMENT_IFNOWPAY)?.reload()
                }
                .setTitle("总计")
                .setDecoration(false)
                .disable(true)
        )

        elements.add(DividerElement.gap())
        if (options.isNotEmpty()) {
            elements.add(
                PickerElement
                    .createInstance(ELEMENT_IFNOWPAY)
                    .setOptions(options)
                    .setOptionToString {
                        // The total is read as a String. A missing or non-String value counts as
                        // "0", which selects the paying labels. For example, "-150.0" with option
                        // 1 gives "现在付款".
                        val amountTotalStr = (form.getElementByTag(ELEMENT_TOTAL_AMOUNT)?.value as? String) ?: "0"
                        val amountTotal = amountTotalStr.toDouble()
                        when (it) {
                            1 -> {
                                if (amountTotal > 0) "现在收款" else "现在付款"
                            }
                            else -> {
                                if (amountTotal > 0) "预约收款" else "预约付款"
                            }
                        }
                    }
                    .valueChange {
                        // Only option 2 gets the scheduled title. Every other value, including 1,
                        // gets the actual-payment title.
                        form.getElementByTag(ELEMENT_PAY_DATE)?.apply {
                            setTitle(
                                if (it.value == 2) "预约支付时间"
                                else "实际支付时间"
                            )?.reload()
                        }

                        // Proof images show only for option 1. This hides them directly, on top of
                        // the hideProof rule that reads the same picker.
                        form.getElementByTag(ELEMENT_PROOFIMAGES)?.apply {
                            hidden(
                                it.value != 1
                            )?.evaluateHidden()
                        }
                    }
                    .setValue(options[0])
                    .setTitle("结算时间")
            )
        }

        // The pay date starts at the current time. Its initial title follows the first option,
        // because the picker starts on options[0] and its listener sets the title only on later
        // changes.
        elements.add(
            DateAndTimePickerElement
                .newInstance(ELEMENT_PAY_DATE)
                .setValue(Date())
                .setTitle(
                    if (options.isNotEmpty()) {
                        when (options.firstOrNull()) {
                            2 -> "预约支付时间"
                            else -> "实际支付时间"
                        }
                    } else "实际支付时间"
                )
        )

        // The list of receipt types comes from UserManager and is chosen by whether billType is 5.
        elements.add(
            CustomerPickerElement.createReceType(
                UserManager.receTypeList(detail.billType == 5)
            )
        )
        elements.add(CustomerPickerElement.createApplyUserId().setDecoration(false))



        //已结账信息
        elements.add(DividerElement.gap())
        //收款人账户
        elements.add(hideBank(TitleElement("收款账户信息")))
        //收款人
        elements.add(
            hideBank(
                EditElement.eText(ELEMENT_INCOME_NAME)
                    .setHint("选填")
                    .setTitle("收款人")
            )
        )
        //收款账户
        elements.add(
            hideBank(
                EditElement.eText(ELEMENT_INCOME_ACCOUNT)
                    .setHint("选填")
                    .setTitle("收款账户")
            )
        )
        //银行
        elements.add(hideBank(CustomerPickerElement.createBankId()))
        //支行
        elements.add(
            hideBank(
                EditElement.eText(ELEMENT_BANK_SUB)
                    .setHint("选填")
                    .setTitle("支行")
                    .setDecoration(false)
            )
        )
        // The gap takes the same bank rule, so no stray spacing is left when the account rows
        // hide.
        elements.add(hideBank(DividerElement.gap()))
        //账单凭证
        elements.add(hideProof(TitleElement("已结账凭证")))
        //凭证
        elements.add(
            hideProof(
                ImageSelectorElement
                    .createElement(ELEMENT_PROOFIMAGES, 0)
                    .setTitle("凭证")
            ).setDecoration(false)
        )
        // This gap follows the proof rule for the same reason.
        elements.add(hideProof(DividerElement.gap()))
        elements.add(TitleElement("备注"))
        elements.add(
            TextAreaElement.createInstance(ELEMENT_DESCRIPTION)
                .setHint("退租或支付等相关信息可以在这里备注哦~")
                .setTitle("备注")
                .setDecoration(false)
        )

        elements.add(DividerElement.bottom())

        // Listeners and hide rules resolve tags against this list, so an element referenced by tag
        // must be added above for its rule to take effect.
        form.replaceElements(elements)
    }


    //隐藏凭证
    private fun hideProof(element: Element<*>): Element<*> {
        // The element hides only when a picker exists and is not on 1. Without a picker, proof
        // rows stay visible. The trailing tags name the two elements the rule reads.
        element.hidden({
            val ifNowPay = it.getElementByTag(ELEMENT_IFNOWPAY) as PickerElement?
            return@hidden ifNowPay != null && ifNowPay.value != 1
        }, ELEMENT_IFNOWPAY, ELEMENT_TOTAL_AMOUNT)
        return element
    }

    //隐藏银行信息
    private fun hideBank(element: Element<*>): Element<*> {
        element.hidden({
            // Bank rows show only when the picker is absent or not on 1 and the total is negative.
            // For example, a total of -150 with option 2 shows them, while a total of 150 or a
            // choice of 1 hides them.
            val hidePayNow =
                (it.getElementByTag(ELEMENT_IFNOWPAY) as PickerElement?)?.value == 1 ||
                        NumberUtils.parse((it.getElementByTag(ELEMENT_TOTAL_AMOUNT) as CustomTextElement?)?.value).toDouble() >= 0
            return@hidden hidePayNow
        }, ELEMENT_IFNOWPAY, ELEMENT_TOTAL_AMOUNT)
        return element
    }
}
