/*
 * Builds the rent-price editing form from a RentPriceResponse. It adds deposit and lease-term
 * pickers, four payment-period price entries, a paired payment-method picker and short-rent fields
 * to one ordered list, then hands that list to the form in a single replaceElements call. The
 * response seeds each element, with zero lease terms replaced by 1 and 12 months. The JSON strings
 * for the periodic prices and for short rent are parsed with Gson, and a fresh default object is
 * used when parsing throws or returns null. The short-rent fields are tied to the "enable" switch
 * through hideShortFee, and each price entry opens a detail fragment that receives the entry
 * itself.
 */
package com.brarato.ui.form.create

import com.google.gson.Gson
import com.brarato.common.UserManager
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.PushElement
import com.brarato.form.model.SwitchElement
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.rule.Rule
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.RentPrice
import com.brarato.service.entity.response.RentPriceResponse
import com.brarato.service.entity.response.ShortRentPrice
import com.brarato.ui.base.BaseMyFragment
import com.brarato.modules.house.ui.fragment.detail.HousePriceFragment
import androidx.core.os.bundleOf

class CreateRentPriceManagerForm {
    companion object {
        /**
         * Elements appear in the order they are added, so moving an add call moves that row on
         * screen; the form sees nothing until the final replaceElements.
         */
        fun create(form: Form, r: RentPriceResponse, baseMyFragment: BaseMyFragment<*, *>) {
            val elements = mutableListOf<Element<*>>()
            var gson = Gson()
            //region 基础信息
            elements.add(
                Header.common("押金&租期范围")
            )

            //押金
            elements.add(
                PickerElement.createInstance("depositType")
                    .setOptions(
                        listOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 99)
                    )
                    .setOptionToString(DepositTypeText)
                    .setTitle("押金")
                    .setValue(r.depositType)
            )

            //自定义押金
            elements.add(
                EditElement.eFloat("deposit")
                    .setTitle("自定义押金")
                    .hidden(DepositCondition(form), "depositType")
                    .setValue(r.deposit)
            )

            //最短租期
            elements.add(
                PickerElement.createInstance("minRent")
                    .setOptions(listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10))
                    .setOptionToString(MinRentText)
                    .setTitle("最短")
                    .setValue(if (r.minRent == 0) 1 else r.minRent)
            )

            //最长租期
            elements.add(
                PickerElement.createInstance("maxRent")
                    .setOptions((12..24).toList())
                    .setOptionToString(MaxRentText)
                    .setTitle("最长")
                    .setValue(if (r.maxRent == 0) 12 else r.maxRent)
            )

            //支持非整租
            elements.add(
                SwitchElement.newInstance("whole")
                    .setTitle("支持非整租租期")
                    .setValue(true)
                    .extValueToServer(WholeToServer, WholeFromServer)
                    .setValue(
                        r.whole == 1
                    )
            )

            //endregion

            //region 租金&费用
            elements.add(
                Header.common("租金&服务费")
            )

            elements.add(
                Header.blank()
            )
            // A null response value becomes an empty string, which makes priceElement build a
            // default RentPrice whose months follow the priceType passed here: 1, 2, 3 and 4 map
            // to 1, 3, 6 and 12 months.
            elements.add(priceElement("monthRe", "月付", 1, r.monthRe ?: "", baseMyFragment))
            elements.add(priceElement("quarterRe", "季付", 2, r.quarterRe ?: "", baseMyFragment))
            elements.add(priceElement("halfYearRe", "半年付", 3, r.halfYearRe ?: "", baseMyFragment))
            elements.add(priceElement("yearRe", "年付", 4, r.yearRe ?: "", baseMyFragment))

            // bizType 1 picks both the advance list and the default advance for that business
            // type; any other value uses the other list and default.
            val isFL = r.bizType == 1
            val list = UserManager.advanceList(isFL)
            // The right column offers the numbers 0 to 30, which is 31 options, and the same list
            // object is passed to AdvanceRightSelected.
            val rightData = (0..30).toMutableList()
            // 选中与当前支付方式匹配的第一项
            val advanceType = list.asSequence()
                .filter { it.identity == r.advanceType }
                .elementAtOrNull(0)
            // When no list item's identity matches r.advanceType, the picker starts on this
            // default and pairs it with the default's own advance value, not r.advance.
            val defaultAdvance =
                if (isFL) UserManager.getDefaultFlAdvance() else UserManager.getDefaultFmAdvance()

            elements.add(
                DoublePickerElement.createInstance<IdentifiableModel, Int>("advanceType", list)
                    .setRightData(rightData)
                    .onLeftSelected(AdvanceRightSelected(rightData))
                    .setLeftOptionToString(LeftOptionText)
                    .setValueToServer(AdvanceValueToServer)
                    .setDisplayValue(DisplayValueText)
                    .setNoValueDisplayText("请选择")
                    .addRule(Rule.required("请填写支付方式"))
                    .setTitle("支付方式").setValue(
                        if (advanceType == null) DoubleValue.fromLR(
                            defaultAdvance,
                            defaultAdvance.advance
                        ) else DoubleValue.fromLR(advanceType, r.advance)
                    )
            )

            //短租
            elements.add(
                Header.common("短租定价")
            )
            // A malformed shortRent string is caught, and a null result falls through the elvis,
            // so the section below always gets a ShortRentPrice instance.
            val shortRentPrice = try {
                gson.fromJson(r.shortRent, ShortRentPrice::class.java)
            } catch (e: Exception) {
                null
            } ?: ShortRentPrice()

            elements.add(SwitchElement.newInstance("enable").setValue(shortRentPrice.enable).setTitle("短租"))

            elements.add(
                EditElement.eFloat("SHORT_DEPOSIT").setHint("必填")
                    .addRule(Rule.required("请填写押金"))
                    .setValue(shortRentPrice.deposit)
                    .setTitle("押金")
                    .hideShortFee()
            )

            elements.add(
                EditElement.eFloat("price").setHint("必填")
                    .addRule(Rule.required("请填写日租金"))
                    .setValue(shortRentPrice.price)
                    .hideShortFee()
                    .setTitle("日租金")
            )

            elements.add(
                EditElement.eFloat("fee").setHint("必填")
                    .addRule(Rule.required("请填写服务费"))
                    .setValue(shortRentPrice.fee)
                    .hideShortFee()
                    .setTitle("服务费")
            )

            elements.add(Header.blank())
            // The whole list replaces the form's current elements in one call, so calling create
            // again rebuilds the form rather than adding rows to it.
            form.replaceElements(elements)
        }

        //短租关闭时隐藏
        private fun Element<*>.hideShortFee(): Element<*> {
            // The visibility condition is keyed to the element named "enable", so renaming that
            // switch would detach all three short-rent fields from it.
            this.hidden(
                ShortFeeCondition,
                "enable"
            )
            // Returning the receiver lets this helper sit inside a builder chain.
            return this
        }

        private fun priceElement(
            field: String,
            title: String,
            priceType: Int,
            rentPriceValue: String,
            baseMyFragment: BaseMyFragment<*, *>
        ): PushElement<*> {

            val gson = Gson()
            // An empty or malformed string yields null or an exception, and both lead to the
            // default RentPrice below.
            val rentPrice = try {
                gson.fromJson(rentPriceValue, RentPrice::class.java)
            } catch (e: Exception) {
                null
            } ?: RentPrice().apply {
                // For example, priceType 3 (half-year) gives months = 6, and any value outside 2
                // to 4 gives 1.
                months = when (priceType) {
                    2 -> 3
                    3 -> 6
                    4 -> 12
                    else -> 1
                }
            }
            val pushElement =
                PushElement.createElement<RentPrice>(field)
                    .onClick {
                        // The clicked element itself is put in the bundle with the priceType, so
                        // the opened fragment receives both this PushElement and its payment
                        // period.
                        baseMyFragment.start(
                            HousePriceFragment.newInstance(
                                bundleOf(
                                    Pair("priceType", priceType),
                                    Pair("pushElement", it)
                                )
                            )
                        )
                    }
                    .setTitle(title)
                    .setValue(rentPrice)
                    .setNoValueDisplayText("未开启")
                    .setDisplayValue(PriceDisplayText)
            // extValueToServer attaches the conversion to and from server values, and its result
            // is cast back to PushElement so the caller gets the declared return type.
            return pushElement.extValueToServer(PriceToServer, PriceFromServer) as PushElement<*>
        }
    }
}
