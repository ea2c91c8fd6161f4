/*
 * Builds the account-entry form and hands it to the form helper. create first asks getRadioType,
 * and through it dealTypes, which income/expense options the user's permissions allow for each
 * billing category. It then assembles the element list and passes it to form.replaceElements. The
 * elements are wired together only through form.getElementByTag lookups made inside listeners and
 * hidden conditions. Changing billType swaps the hasPay options and retitles and clears
 * relateHouse, and changing ifNowPay retitles payDate and hides the payee section.
 */
package com.brarato.ui.form.create

import androidx.core.os.bundleOf
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.utils.DateConvertUtils
import com.brarato.base.utils.EmptyUtils
import com.brarato.common.UserManager
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.PushElement
import com.brarato.form.model.RadioButtonElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.helpers.Condition
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.RadioModel
import com.brarato.form.rule.Rule
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.litepal.BankData
import com.brarato.service.entity.response.Employee
import com.brarato.service.entity.response.PreferencesResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.ui.base.BaseMyFragment
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.ui.form.SearchElement
import com.brarato.ui.fragment.account.AccountsFragment
import com.brarato.ui.fragment.account.bean.AccountItems
import io.reactivex.functions.Consumer
import java.math.BigDecimal
import java.util.Date
import org.litepal.LitePal

/**
 * Holds no instance state; everything lives in the companion object.
 */
class CreateAccountForm {
    companion object {
        /**
         * Any call replaces every element in form, so all tags used by the listeners below must be
         * created here.
         */
        fun create(fragment: BaseMyFragment<Any, BasePresenter<Any>>, form: Form) {
            val list = mutableListOf<Element<*>>()

            // Maps each category id to its permitted income/expense options; a category is stored
            // only when at least one option survives, so a present key means the user may book
            // that category.
            val accountTypes = HashMap<Int, List<RadioModel>>()
            getRadioType(10).takeIf { it.isNotEmpty() }?.let {
                accountTypes[10] = it

            }
            getRadioType(1).takeIf { it.isNotEmpty() }?.let {
                accountTypes[1] = it

            }
            getRadioType(5).takeIf { it.isNotEmpty() }?.let {
                accountTypes[5] = it

            }
            getRadioType(99).takeIf { it.isNotEmpty() }?.let {
                accountTypes[99] = it
            }

            // Sorting by id gives a fixed order of 1, 5, 10, 99 whatever the HashMap order, and
            // the first entry becomes the default. For example, with permissions only for 5 and
            // 99, the default is 5. Indexing [0] here and below needs at least one category to be
            // present.
            val accountTypesSort = accountTypes.toList().sortedBy { it.first }
            // This is the same list object stored in accountTypes, so later isChecked changes made
            // by the billType listener also touch these RadioModel instances.
            val accountTypeData: List<RadioModel> = accountTypesSort[0].second

            // One button per present category, with the category id as the RadioModel id; the else
            // label is never reached because the keys come only from the four ids above.
            val accountTypeRadioButtons = accountTypesSort.map {
                val string= when(it.first){
                    1 -> "租客"
                    5 -> "业主"
                    10 -> "房源"
                    99 -> "其他"
                    else -> ""
                }
                RadioModel(it.first, string, false)
            }
            // Checking the first button keeps the visual state in line with the setValue below.
            accountTypeRadioButtons[0].isChecked = true

            list.add(Header.common("记账归属"))

            // extValueToServer sends the element tag as the key and the selected category id as
            // the value.
            list.add(RadioButtonElement.createInstance("billType")
                .setOptions(accountTypeRadioButtons)
                .setValue(accountTypeRadioButtons[0])
                .extValueToServer(Convert { it.tag }, Convert { it.value?.id })
                .valueChange(Consumer {
                    // Runs on every category change; the lookups use nullable casts, so a missing
                    // element just skips its part.
                    it.value?.let { radioModel ->
                        val ifPay = form.getElementByTag("hasPay") as RadioButtonElement?
                        val types = accountTypes[radioModel.id]
                        if (ifPay != null && types != null) {
                            ifPay.setOptions(types)
                            // The option objects are reused each time a category is selected
                            // again, so stale checks are cleared before the first option is marked
                            // as the new default.
                            types.forEach {
                                it.isChecked = false
                            }
                            types.first().isChecked = true
                            ifPay.setValue(types.first())
                        }

                        (form.getElementByTag("relateHouse") as SearchElement<SearchHouseResponse>?)?.let { element ->
                            element.setValue(null)

                            // Picks the title for the related-item field; category 99 gets an
                            // empty title, and the hidden condition below hides the field for 99.
                            val typeString = when (radioModel.id) {
                                1 -> {
                                    "相关租客"
                                }
                                5 -> {
                                    "相关业主"
                                }
                                10 -> {
                                    "相关房源"
                                }
                                99 -> {
                                    ""
                                }
                                else -> {
                                    ""
                                }
                            }
                            element.setTitle(typeString)
                            // The old required rule is removed first so that rules do not pile up
                            // and so the message matches the new title.
                            element.removeRule()
                            element.addRule(Rule.required("请选择$typeString"))
                            // Redraws the element so the cleared value and the new title show.
                            element.reload()
                        }
                    }

                }).setTitle("类型")
            )

            // Must stay in step with the mapping inside the billType listener, because it sets the
            // initial title before any change happens.
            val string = when (accountTypesSort[0].first) {
                1 -> {
                    "相关租客"
                }
                5 -> {
                    "相关业主"
                }
                10 -> {
                    "相关房源"
                }
                99 -> {
                    ""
                }
                else -> {
                    ""
                }
            }

            // The value is a SearchHouseResponse; it is hidden while billType is 99, and the
            // hidden condition is re-evaluated when billType changes.
            list.add(
                SearchElement.newInstance<SearchHouseResponse>("relateHouse")
                    .setResponseItemToString(Convert {
                        // The label joins the full address, then the first name and the status,
                        // each preceded by "·" only when not empty, for example
                        // "addr·name·status".
                        StringBuilder().apply {
                            append(it.addressFull)
                            if (EmptyUtils.isNotEmpty(it.firstName)) {
                                append("·${it.firstName}")
                            }
                            if (EmptyUtils.isNotEmpty(it.actionStatusStr)) {
                                append("·${it.actionStatusStr}")
                            }
                        }.toString()
                    })
                    .setFlatMapSearchKey(Convert { key ->
                        when ((form.getElementByTag("billType") as RadioButtonElement).value?.id) {
                            // Categories 1 and 5 search with the current category id; the ?: 0
                            // falls back to 0 only if nothing is selected.
                            1, 5 -> {
                                BaseHttpMethod.getInstance()
                                    .create(HouseService::class.java)
                                    .searchByBillType(
                                        (form.getElementByTag("billType") as RadioButtonElement).value?.id
                                            ?: 0, key)
                            }
                            // Category 10 uses the general search with the fixed first argument 2.
                            10 -> {
                                BaseHttpMethod.getInstance()
                                    .create(HouseService::class.java)
                                    .search(2, key)
                            }
                            // Category 99 and any other id return null instead of a search
                            // request.
                            99 -> null
                            else -> null
                        }
                    })
                    .setTitle(string)
                    .addRule(Rule.required("请选择$string"))
                    .hidden(Condition {
                        (it.getElementByTag("billType") as RadioButtonElement).value?.id == 99
                    }, "billType")
                    .setDisplayValue { it.addressFull }
                    .setValueToServer(Convert {
                        // Sends a one-entry map keyed by the house-id constant; the value is null
                        // when nothing is selected.
                        hashMapOf((Forms.AccountCreate.HOUSE_ID) to it.value?.id)
                    })
            )

            list.add(Header.blank())

            // Starts with the options of the default category, and their first option is already
            // checked by dealTypes.
            list.add(RadioButtonElement.createInstance("hasPay")
                .setOptions(accountTypeData)
                .setValue(accountTypeData[0])
                .extValueToServer(Convert { it.tag }, Convert { it.value?.id })
                .setTitle("收入支出")
            )

            list.add(Header.blank())

            // Opens the fee-item screen, which receives this element itself under the
            // "pushElement" key. The screen is expected to fill the element's AccountItems value.
            list.add(PushElement.createElement<AccountItems>("prList")
                .onClick(Consumer {
                    fragment.start(AccountsFragment.newInstance(bundleOf("pushElement" to (it as PushElement<AccountItems>))))
                })
                .setDisplayValue {
                    (it?.currentAmount ?: BigDecimal.ZERO).toPlainString()
                }
                .setNoValueDisplayText("必填")
                .setTitle("费用项")
                .addRule(Rule.required("请添加费用项"))
            )

            list.add(Header.blank())

            // Option 1 or 2; the value drives the payDate title, and value 2 hides the payee
            // section through hidePayInfo.
            list.add(PickerElement.createInstance("ifNowPay")
                .setOptions(listOf(1, 2))
                .setOptionToString {
                    when (it) {
                        1 -> "实际支付时间"
                        2 -> "预约支付时间"
                        else -> ""
                    }
                }
                .valueChange(Consumer {
                    (form.getElementByTag("payDate") as DatePickerElement?)?.let { element ->
                        it.value?.let {
                            // Reuses the same wording as the option labels, so the date title
                            // mirrors the chosen option.
                            element.setTitle(if (it == 1) "实际支付时间" else "预约支付时间")

                            element.reload()
                        }
                    }

                })
                .setValue(1)
                .setTitle("结算时间")
            )

            // Defaults to the current time and is sent formatted as yyyy-MM-dd HH:mm:ss.
            list.add(
                DatePickerElement.createInstance("payDate")
                    .setValue(Date())
                    .extValueToServer(
                        Convert { element: Element<Date> -> element.tag },
                        Convert { element: Element<Date> ->
                            DateConvertUtils.dateToString(
                                element.value,
                                "yyyy-MM-dd HH:mm:ss"
                            )
                        }
                    )
                    .setTitle("实际支付时间")
            )

            // Stays empty when the user preference or its receType is null; otherwise it keeps
            // only entries where isShow is true and type is 0.
            var receTypes: List<PreferencesResponse.ReceTypeListBean> = emptyList()
            UserManager.getInstance().preference?.receType?.let { receType ->
                receTypes = receType.billReceTypeList.filter { it.isShow && it.type == 0 }
            }

            // setValue(receTypes[0]) needs at least one matching payment method; the server
            // receives the method id.
            list.add(
                PickerElement.createInstance<PreferencesResponse.ReceTypeListBean>("receType")
                    .setOptionToString { it.name }
                    .setOptions(receTypes)
                    .extValueToServer(
                        Convert { element -> element.tag },
                        Convert { element -> element.value?.id },
                        )
                    .setTitle("支付方式")
                    .setValue(receTypes[0])
            )

            // Options and the default both come from UserManager; the server receives employeeId
            // rather than the employee object.
            list.add(
                PickerElement.createInstance<Employee>("applyUserId")
                    .setOptionToString { it.fullDesc }
                    .setOptions(UserManager.getInstance().getEmployees())
                    .setNoValueDisplayText("请选择")
                    .extValueToServer(
                        Convert { element -> element.tag },
                        Convert { element -> element.value?.employeeId },
                        )
                    .setValue(UserManager.getInstance().getDefaultEmployee())
                    .setTitle("经办人")
            )

            // Holds the uploaded proof images under the tag proofImages.
            list.add(
                ImageSelectorElement.createElement("proofImages", 108)
                    .setTitle("凭证")
            )
            // The header and every field of the payee section are wrapped with hidePayInfo, so the
            // whole section disappears together.
            val header = Header.common("账户信息")
            list.add(header.hidePayInfo())
            val accountEdit: Element<*> =
                EditElement.eText("payee").setHint("选填").setTitle("收款人")
            list.add(accountEdit.hidePayInfo())

            val element: Element<*> =
                EditElement.eText("accountNo").setHint("选填").setTitle("收款帐号")
            list.add(element.hidePayInfo())

            // Loads all bank rows from the local LitePal database; setValue(bankDatas[0]) needs at
            // least one row, and the server receives the bank name, not an id.
            val bankDatas = LitePal.findAll(BankData::class.java)
            list.add(
                PickerElement.createInstance("bankId")
                    .setOptions(bankDatas)
                    .setOptionToString { bankData: BankData? -> bankData?.name }
                    .setValue(bankDatas[0])
                    .extValueToServer(
                        { element: Element<BankData?> -> element.tag },
                        { element: Element<BankData?> ->
                            element.value?.name
                        }
                        )
                    .setTitle("收款账户")
                    .hidePayInfo()
            )

            // A blank separator drawn without decoration before the remarks.
            list.add(Header.blank().setDecoration(false))
            list.add(
                TextAreaElement.createInstance("description").setHint("选填").setTitle("备注")
            )
            // Only after this call can the listeners and hidden conditions find the other elements
            // by tag.
            form.replaceElements(list)

        }

        // Hidden while the settlement is a scheduled payment (ifNowPay == 2)
        private fun Element<*>.hidePayInfo(): Element<*> {
            // The safe cast means a missing or differently typed ifNowPay element leaves the
            // target visible; the receiver is returned so it can be chained or added directly.
            this.hidden(Condition {
                (it.getElementByTag("ifNowPay") as? PickerElement<*>)?.value == 2
            }, "ifNowPay")
            return this
        }

        /**
         * Each known category checks its own pair of income and expense permission codes; any
         * other type returns an empty list, which create then leaves out of the map.
         */
        private fun getRadioType(type: Int): MutableList<RadioModel> {
            val accountTypeData = mutableListOf<RadioModel>()
            when (type) {
                1 -> {
                    val ableIn = UserManager.getInstance().hasPermission("JBILLFM_I")
                    val ableOut = UserManager.getInstance().hasPermission("JBILLFM_O")
                    dealTypes(accountTypeData, ableIn, ableOut)
                }
                5 -> {
                    val ableIn = UserManager.getInstance().hasPermission("JBILLFL_I")
                    val ableOut = UserManager.getInstance().hasPermission("JBILLFL_O")
                    dealTypes(accountTypeData, ableIn, ableOut)
                }
                10 -> {
                    val ableIn = UserManager.getInstance().hasPermission("JBILLH_I")
                    val ableOut = UserManager.getInstance().hasPermission("JBILLH_O")
                    dealTypes(accountTypeData, ableIn, ableOut)
                }
                99 -> {
                    val ableIn = UserManager.getInstance().hasPermission("JBILLO_I")
                    val ableOut = UserManager.getInstance().hasPermission("JBILLO_O")
                    dealTypes(accountTypeData, ableIn, ableOut)
                }
            }
            return accountTypeData
        }

        /**
         * Adds id 1 when income is allowed and id 2 when expense is allowed, then checks whichever
         * came first. For example, with only the expense permission the result is a single checked
         * option with id 2; with neither, the list stays empty.
         */
        private fun dealTypes(
            accountType: MutableList<RadioModel>,
            ableIn: Boolean,
            ableOut: Boolean
        ) {
            if (ableIn) {
                accountType.add(RadioModel(1, "收入", false))
            }
            if (ableOut) {
                accountType.add(RadioModel(2, "支出", false))
            }
            if (accountType.isNotEmpty()) {
                accountType[0].isChecked = true
            }
        }
    }


}
