/*
 * Builds the element list of a rent bill form and installs it in the given Form, prefilled from an
 * optional rent record. A bill-type picker, two optional dates, a required amount and, when
 * editing, a read-only note are assembled in order and then swapped in together. When the record's
 * payType is 3, the type and both dates are locked, and the note describes a deposit refund that
 * the amount listener recomputes on every edit.
 */
package com.brarato.ui.form.create.bill

import com.brarato.base.utils.DateConvertUtils
import com.brarato.common.UserManager
import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.EditChangeElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.rule.Rule
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.RentResponse
import com.brarato.ui.form.DividerElement
import io.reactivex.functions.Consumer

object CreateBillRentModifyForm {
    const val ELEMENT_TAG_TYPE = "elementTagType"
    const val ELEMENT_TAG_START = "startTimeElement"
    const val ELEMENT_TAG_END = "endTimeElement"
    const val ELEMENT_TAG_MONEY = "moneyElement"
    const val ELEMENT_TAG_DOC = "docElement"

    /**
     * A null prListBean means there is no record to prefill from. isAdd decides whether the note
     * element is added.
     */
    fun create(form: Form, prListBean: RentResponse.PrListBean?, isAdd: Boolean) {
        val contents = mutableListOf<Element<*>>()
        contents.add(DividerElement.gap())
        val billList: List<IdentifiableModel> = UserManager.billList()
        // Stays 0 when no bill type matches the record's typeId, so the first option is
        // preselected. The setValue call below therefore needs billList to be non-empty.
        var typeIndex = 0
        for (i in billList.indices) {
            //找到当前索引
            if (prListBean?.typeId == billList[i].id) {
                typeIndex = i
                break
            }
        }
        contents.add(
            PickerElement.createInstance(ELEMENT_TAG_TYPE)
                .setOptions(billList)
                .setOptionToString(Convert<IdentifiableModel, String> { src -> src.description })
                .setValue(billList[typeIndex])
                .setTitle("费用类型")
                .setValueToServer(Convert<Element<IdentifiableModel>, HashMap<String, Any?>> { element ->
                    val map = hashMapOf<String, Any?>()
                    // Sends the chosen model's id, not its description, keyed by the element tag.
                    map[element.tag] = element.value?.id
                    map
                }).disable(prListBean != null && prListBean.payType == 3)
        )
        contents.add(
            DatePickerElement.createInstance(ELEMENT_TAG_START)
                .setValue(DateConvertUtils.stringToDate(prListBean?.rentStart, "yyyy-MM-dd"))
                .setNoValueDisplayText("选填")
                .setTitle("开始时间")
                .disable(prListBean != null && prListBean.payType == 3)
        )
        contents.add(
            DatePickerElement.createInstance(ELEMENT_TAG_END)
                .setValue(DateConvertUtils.stringToDate(prListBean?.rentEnd, "yyyy-MM-dd"))
                .setNoValueDisplayText("选填")
                .setTitle("结束时间")
                .disable(prListBean != null && prListBean.payType == 3)
        )
        contents.add(
            EditChangeElement.eFloat(ELEMENT_TAG_MONEY)
                .setHint("必填")
                .setMaxLength(7)
                .setValue(if (prListBean?.amount == 0.0 || prListBean == null) null else prListBean.amount.toFloat())
                .valueChange(Consumer<Element<Float>> {
                    // A cleared amount (null) leaves the text as it is until a number is entered.
                    if (prListBean?.payType == 3 && it.value != null) {
                        // Looked up at edit time rather than captured here, because the note
                        // element is created later in this method and only when editing.
                        val element = form.getElementByTag(ELEMENT_TAG_DOC) as TextElement
                        // Example: a deposit of 1000 and an entered 800 give a penalty of 200, so
                        // the text reports 800 refunded with 200 withheld. Entering 1000 or more
                        // gives zero or less, and the full-refund text is shown.
                        val penalty =
                            prListBean.preAmount - it.value!!
                        element.value =
                            if (penalty > 0)
                                "实退${it.value}元,(押金${prListBean.preAmount}元-需扣除违约金${penalty}元)"
                            else
                                "全款退押金${prListBean.preAmount}元·无违约金"
                        element.reload()
                    }
                }).setTitle("金额")
                .addRule(
                    Rule.minFloat(
                        0f,
                        "金额不能小于0元",
                        "金额必填"
                    )
                )
                .setDecoration(!isAdd)
        )
        if (!isAdd) {
            contents.add(
                TextElement.createInstance(ELEMENT_TAG_DOC)
                    .setValue(if (prListBean?.payType == 3) {
                        // Same rule as the listener, applied once to the stored amount so the note
                        // is correct before any edit.
                        val penalty = prListBean.preAmount - prListBean.amount
                        if (penalty > 0)
                            "实退${prListBean.amount}元(押金${prListBean.preAmount}元-需扣除违约金${penalty}元)"
                        else
                            "全款退押金${prListBean.preAmount}元·无违约金"
                    } else {
                        // For other pay types the note just shows the record's remark, which may
                        // be null.
                        prListBean?.remark
                    }).setTitle("注释").setDecoration(false).disable(true)
            )
        }
        // Replaces the whole element list, so every call rebuilds the form from scratch.
        form.replaceElements(contents)
    }
}
