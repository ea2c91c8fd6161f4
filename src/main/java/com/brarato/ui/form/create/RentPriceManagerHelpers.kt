package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Condition
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.RentPrice
import io.reactivex.functions.Consumer

// Helpers of CreateRentPriceManagerForm (deposit, lease range, payment time and short-rent rows).

/** Deposit months: 0 无押金, 99 自定义, n 押n. */
object DepositTypeText : Convert<Int, String> {
    override fun apply(f: Int): String = when (f) {
        0 -> "无押金"
        99 -> "自定义"
        else -> "押$f"
    }
}

/** The custom deposit row shows only when the deposit type is 99 (自定义). */
class DepositCondition(private val form: Form) : Condition {
    override fun execute(form: Form?): Boolean = this.form.getElementByTag("depositType")?.value != 99
}

/** Shortest lease in months. */
object MinRentText : Convert<Int, String> {
    override fun apply(f: Int): String = "${f}个月"
}

/** Longest lease in months. */
object MaxRentText : Convert<Int, String> {
    override fun apply(f: Int): String = "${f}个月"
}

/** Server key of the switch: its tag. */
object WholeToServer : Convert<Element<Boolean>, String> {
    override fun apply(f: Element<Boolean>): String = f.tag
}

/** Switch sent as 1 (on) or 0 (off). */
object WholeFromServer : Convert<Element<Boolean>, Any?> {
    override fun apply(f: Element<Boolean>): Any? = if (f.value == true) 1 else 0
}

/** Payment-time option text: the model description. */
object LeftOptionText : Convert<IdentifiableModel, String> {
    override fun apply(f: IdentifiableModel): String = f.description ?: ""
}

/**
 * The day column follows the chosen payment type: advance type 1 (提前N天) also offers day 0,
 * the others start at day 1.
 */
class AdvanceRightSelected(private val rightData: MutableList<Int>) : Consumer<DoublePickerElement<IdentifiableModel, Int>> {
    override fun accept(element: DoublePickerElement<IdentifiableModel, Int>) {
        val withZero = element.leftValue?.identity == 1
        rightData.remove(0)
        if (withZero) rightData.add(0, 0)
        element.setRightData(rightData)
    }
}

/** Payment time sent as advanceType and advance. */
object AdvanceValueToServer : Convert<Element<DoubleValue<IdentifiableModel, Int>>, HashMap<String, Any>> {
    override fun apply(f: Element<DoubleValue<IdentifiableModel, Int>>): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        f.value?.let { value ->
            value.l?.let { map["advanceType"] = it.identity }
            value.r?.let { map["advance"] = it }
        }
        return map
    }
}

/** Payment time display: 提前N天收租 for types 1 and 5, 每月N号收租 otherwise. */
object DisplayValueText : Convert<DoubleValue<IdentifiableModel, Int>, String> {
    override fun apply(f: DoubleValue<IdentifiableModel, Int>): String {
        val unit = if (f.l?.identity == 1 || f.l?.identity == 5) "天收租" else "号收租"
        return "${f.l?.description ?: ""} ${f.r ?: ""}$unit"
    }
}

/** Short-rent rows are hidden while the "enable" switch is off. */
object ShortFeeCondition : Condition {
    override fun execute(form: Form?): Boolean = form?.getElementByTag("enable")?.value != true
}

/** A period price: "¥price/月" when enabled. */
object PriceDisplayText : Convert<RentPrice, String> {
    override fun apply(f: RentPrice): String = if (f.enable) "¥${f.price ?: ""}" else "未开启"
}

/** Server key of a period price: its tag. */
object PriceToServer : Convert<Element<RentPrice>, String> {
    override fun apply(f: Element<RentPrice>): String = f.tag
}

/** Period price sent as JSON of its fields, or null when it is off. */
object PriceFromServer : Convert<Element<RentPrice>, Any?> {
    override fun apply(f: Element<RentPrice>): Any? = f.value?.takeIf { it.enable }?.let { com.google.gson.Gson().toJson(it) }
}
