/*
 * Builds the contract-creation form in one pass by handing a freshly built element list to
 * Form.replaceElements. The flags isOwner, isPaperContract and isOnlineContract, the contract
 * action, the user's permissions and the rent price response decide which sections appear, which
 * fields are required and what is prefilled. Elements refer to each other through string tags such
 * as "preing", "paidType", "rentType" and "paymentCycle", so hidden and disable conditions and
 * value-change listeners resolve their peers through the form. Listener and converter objects come
 * from small private factory methods near the end. The two internal deal methods and
 * showTipAtFirstAdd are called later to adjust an already built form.
 */
package com.brarato.ui.form.create

import android.content.Context
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.brarato.R
import com.brarato.base.utils.SharedPreferencesUtils
import com.brarato.base.utils.ext.showMsg
import com.brarato.common.UserManager
import com.brarato.enumpackage.ContractActionEnum
import com.brarato.ext.toFloat
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.AddElement
import com.brarato.form.model.CommonBothHeader
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.DoubleDatePickerElement2
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.PushElement
import com.brarato.form.model.SwitchElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.model.helpers.MonthItem
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.new_contract.model.ContractPrefs
import com.brarato.modules.contract.ui.fragment.model.CredentialValue
import com.brarato.modules.contract.ui.fragment.model.LivingCosts
import com.brarato.modules.contract.ui.fragment.model.MoreInfoValue
import com.brarato.modules.contract.ui.fragment.model.RoomItems
import com.brarato.service.entity.litepal.BankData
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.ChannelResponse
import com.brarato.service.entity.response.CycleModel
import com.brarato.service.entity.response.Employee
import com.brarato.service.entity.response.RentPrice
import com.brarato.service.entity.response.RentPriceResponse
import com.brarato.ui.base.BaseMyFragment
import com.brarato.ui.form.ChannelsElement
import com.brarato.ui.form.FeeOnElement
import com.brarato.ui.form.ImageSelectorElement
import org.litepal.LitePal
import java.util.Date

class CreateContractForm {
    companion object {

        /**
         * Must run before any lookup by tag, because every element, including "preing", "paidType"
         * and "paymentCycle", only exists in the form after replaceElements. The rent price
         * response and channels may be null; a null response simply leaves no discounted price to
         * prefill.
         */
        fun create(
            form: Form,
            baseMyFragment: BaseMyFragment<*, *>,
            isOwner: Boolean,
            isPaperContract: Boolean,
            isOnlineContract: Boolean,
            contractActionEnum: ContractActionEnum,
            rentPrice: RentPriceResponse?,
            channels: List<ChannelResponse>?
        ) {
            // The six slots line up with payment cycle ids 1, 2, 3, 4, 6 and 12. Index 3 is always
            // null, so cycle id 4 never yields a price, and the later slots keep their positions.
            // Each slot is null when its JSON is missing, unparseable or marked disabled (see
            // getRentPrice).
            val rentPriceList = rentPrice?.run {
                arrayListOf(
                    getRentPrice(monthRe),
                    getRentPrice(monthTRe),
                    getRentPrice(quarterRe),
                    null,
                    getRentPrice(halfYearRe),
                    getRentPrice(yearRe)
                )
            }

            // Owners and tenants have separate default payment cycles. The chosen one becomes the
            // left value of the payment picker and selects the prefilled price below.
            val defCycle = if (isOwner) {
                UserManager.getDefaultFlCycle()
            } else {
                UserManager.getDefaultFmCycle()
            }
            // Maps the default cycle id to its slot. Example: id 6 returns get(4), the parsed
            // halfYearRe price. Id 4 hits the null slot, and any id not listed, such as 99, gives
            // null, so no discounted price applies.
            val defaultDiscountRentPrice = rentPriceList?.run {
                when (defCycle.id) {
                    1 -> get(0)
                    2 -> get(1)
                    3 -> get(2)
                    4 -> get(3)
                    6 -> get(4)
                    12 -> get(5)
                    else -> null
                }
            }

            // The price is treated as fixed only when a default price exists and
            // discountPermission() returns 4. In that case the monthly rent field is prefilled and
            // disabled, and this flag is also handed to the rent type listener.
            val isDiscountPrice = defaultDiscountRentPrice != null && UserManager.getInstance().discountPermission() == 4

            Log.e("wsl", "contractActionEnum: $contractActionEnum")

            // A reset relaxes the tenant's required fields: phone and credentials become optional,
            // just as they are for owners.
            val isReset = contractActionEnum == ContractActionEnum.ACTION_RESET

            // The receiver `this` inside apply is the list under construction. The channel
            // listener receives it directly, so it holds the same list the form is given.
            form.replaceElements(mutableListOf<Element<*>>().apply {
                //签约方式：渠道与短信邀请
                if (!isOwner && (isPaperContract || isOnlineContract)) {
                    add(Header.common("签约方式"))

                    // With a null channel list the channel picker is skipped but the SMS switch is
                    // still added. Its disable condition then has no "preing" element to read.
                    channels?.let {
                        add(
                            ChannelsElement.createInstance(
                                "preing",
                                isPaperContract,
                                isOnlineContract,
                                channels
                            )
                                .valueChange(channelValueChange(this,isPaperContract,isOnlineContract,form))
                                .setValueToServer(channelValueToServer())
                        )
                    }

                    // Defaults to on. Its enabled state is tied to the "preing" element, and the
                    // toServer/fromServer pair converts between the boolean and the server's
                    // format in both directions.
                    add(
                        SwitchElement.newInstance("sendMsg")
                            .setTitle("短信邀请租客完成线上签约")
                            .extValueToServer(sendMsgToServer(), sendMsgFromServer())
                            .disable(sendMsgDisable(form),"preing")
                            .setValue(true)
                            .valueChange(sendMsgValueChange(form))
                    )
                }

                // The header's right-hand text opens the identity card recognition handler when
                // tapped.
                add(
                    CommonBothHeader.instance("基本信息")
                        .setRightTextColor(ContextCompat.getColor(form.context, R.color.themeColor))
                        .setRightTextImgLeft(R.drawable.icon_scan_code)
                        .setOnRightTextClick(identityCardClick())
                        .setValue("身份证识别")
                )

                // Required only for a tenant contract that is not a reset. Otherwise a null rule
                // is attached, so an empty phone passes validation.
                add(
                    EditElement
                        .ePhone("mobilePhone")
                        .setHint(if (!isOwner && !isReset) "必填" else "选填")
                        .addRule(if (!isOwner && !isReset) Rule.required("请填写电话号码") else Rule.nullRule())
                        .setTitle("电话")
                )

                // The name is required in every mode.
                add(
                    EditElement
                        .eText("firstName")
                        .setHint("必填")
                        .setTitle("姓名")
                        .run {
                            addRule(Rule.required("请填写姓名"))
                        }
                )

                // Uses the same requirement test as the phone field. The displayed placeholder
                // text switches together with the rule so the two never disagree.
                add(
                    PushElement.createElement<CredentialValue>("ELEMENT_CREDENTIALS")
                        .setRequired(!isOwner && !isReset)
                        .addRule(if (!isOwner && !isReset) Rule.required("请填写证件信息") else Rule.nullRule())
                        .onClick(credentialsClick(form, isOwner, baseMyFragment))
                        .setNoValueDisplayText(if (!isOwner && !isReset) "必填" else "选填")
                        .setTitle("证件信息")
                )

                // Always added but hidden for owners, so its tag still exists in the form for
                // either party.
                add(
                    PushElement.createElement<MoreInfoValue>("ELEMENT_MORE_INFORMATION")
                        .onClick(moreInfoClick(baseMyFragment))
                        .hidden(isOwner)
                        .setTitle("更多信息")
                )

                // Bank details are collected only for owners. All three fields are optional.
                if (isOwner) {
                    add(Header.common("银行信息"))
                    add(
                        EditElement
                            .eText("payee")
                            .setHint("选填")
                            .setTitle("收款人")
                    )
                    add(
                        EditElement
                            .eText("bankNo")
                            .setHint("选填")
                            .setTitle("收款账号")
                    )
                    // The options are read from the local LitePal BankData table each time the
                    // form is built. An empty table leaves the picker with nothing to choose.
                    add(
                        PickerElement.createInstance("bankId")
                            .setOptions(LitePal.findAll(BankData::class.java))
                            .setOptionToString(bankOptionToString())
                            .extValueToServer(bankToServer(), bankFromServer())
                            .setNoValueDisplayText("请选择")
                            .setTitle("银行")
                    )
                }

                add(Header.common("合同周期"))
                // A new ContractPrefs is created here. Its rent durations become the month
                // shortcuts of the date range picker, and its lock flag decides whether the end
                // date can be edited.
                val prefs = ContractPrefs()
                // Both dates must be chosen for the double-date rule to pass. The end date is
                // disabled only when the duration is locked and the user lacks super permission.
                add(
                    DoubleDatePickerElement2.newInstance(
                        "RENT",
                        prefs.rentDuration.map {
                            MonthItem(it)
                        }.toList()
                    )
                        .setStartTitle("合同开始时间")
                        .setEndTitle("合同结束时间")
                        .setEndDisable(
                            !UserManager.getInstance().isSuperPermission &&
                                    prefs.isRentDurationLocked
                        )
                        .addRule(
                            Rule.doubleDateRule(
                                "请选择合同开始时间",
                                "请选择合同结束时间"
                            )
                        )
                        .setValueToServer(rentDurationToServer())
                )

                // Options 1 and 2, defaulting to 1. Changing the type passes the default price,
                // the discount flag and the default cycle to the listener. It is always disabled
                // for owners and otherwise follows a condition on "preing".
                add(
                    PickerElement.createInstance("rentType")
                        .setOptions(listOf(1, 2))
                        .setOptionToString(rentTypeOptionToString())
                        .valueChange(rentTypeValueChange(form, defaultDiscountRentPrice, isDiscountPrice, defCycle))
                        .disable(rentTypeDisable(form),"preing")
                        .disable(isOwner)
                        .setTitle("类型")
                        .setValue(1)
                )

                // Payment cycles use the list fetched with false. The same call is repeated in
                // dealPayCycleWhenXianYu when the left data is rebuilt.
                val paymentCycles = UserManager.cycleList(false)
                // These are the right-hand choices of the payment picker: 99 first, then 0 through
                // 12.
                val depositTypes = mutableListOf(99, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12)
                // 有优惠价格且有折扣权限时，去掉 99 选项
                if (rentPriceList != null && defaultDiscountRentPrice != null && defaultDiscountRentPrice.price != null) {
                    if (UserManager.getInstance().discountPermission() == 4 && depositTypes.contains(99)) {
                        depositTypes.remove(99)
                    }
                }

                // The same depositTypes instance is given to the right data and to the
                // left-selection listener, together with the rent price slots. Changing the left
                // cycle therefore works against the list built above. The element is hidden
                // according to "rentType" and starts at the default cycle with right value 1.
                add(
                    DoublePickerElement
                        .createInstance<IdentifiableModel, Int>("paymentCycle", paymentCycles)
                        .setRightData(depositTypes)
                        .setLeftOptionToString(leftOptionToString())
                        .setRightOptionToString(rightOptionToString())
                        .onLeftSelected(leftSelected(rentPriceList, depositTypes))
                        .onLeftChanged(leftChanged(form, rentPriceList))
                        .setValueToServer(paymentToServer())
                        .hidden(paymentHidden(form), "rentType")
                        .valueChange(paymentValueChange(form))
                        .setDisplayValue(paymentDisplayValue())
                        .setTitle("付款方式")
                        .setValue(DoubleValue.fromLR(defCycle, 1))
                )

                // Values must be at least 0.1. An empty field gets the "please fill in" message
                // instead. The field is prefilled from the default discounted price and locked
                // when isDiscountPrice is true. Its value change is handed to a listener that
                // reads the form.
                add(
                    EditElement
                        .eFloat("price")
                        .setHint("必填")
                        .addRule(Rule.minFloat(0.1f, "月租金必须大于0.1", "请填写月租金"))
                        .setTitle("月租金（元）")
                        .valueChange(priceValueChange(form))
                        .setValue(defaultDiscountRentPrice?.price.toFloat())
                        .disable(isDiscountPrice)
                )

                // Prefilled with the same default price as the monthly rent and always disabled,
                // so the user cannot edit it here. Its server value comes from its own converter.
                add(
                    EditElement
                        .eFloat("DEPOSIT_NORMAL")
                        .setHint("选填")
                        .setTitle("常规押金")
                        .setValueToServer(depositToServer())
                        .setValue(defaultDiscountRentPrice?.price.toFloat())
                        .disable(true)
                )

                // Owner and tenant each have their own advance list and default advance.
                val advanceList = UserManager.advanceList(isOwner)
                val defaultAdvance = if (isOwner) {
                    UserManager.getDefaultFlAdvance()
                } else {
                    UserManager.getDefaultFmAdvance()
                }

                // Day numbers 1 to 31. The same mutable list is passed both as right data and to
                // the left-selection listener.
                val advanceDays = (1..31).toMutableList()
                // Required. It starts from the default advance model, with that model's advance
                // value on the right.
                add(
                    DoublePickerElement
                        .createInstance<IdentifiableModel, Int>("advanceType", advanceList)
                        .setRightData(advanceDays)
                        .onLeftSelected(advanceLeftSelected(advanceDays))
                        .setLeftOptionToString(advanceLeftOptionToString())
                        .setValueToServer(advanceToServer())
                        .setDisplayValue(advanceDisplayValue())
                        .setNoValueDisplayText("请选择")
                        .run {
                            addRule(Rule.required("请填写支付时间"))
                        }
                        .setTitle("支付时间")
                        .setValue(
                            DoubleValue.fromLR(
                                defaultAdvance,
                                defaultAdvance.advance
                            )
                        )
                )

                // Any deposit type described as the regular deposit is dropped, because the
                // disabled regular deposit field above already carries that amount.
                val depositList = UserManager.depositList(isOwner)
                    .filter {
                        it.description != "常规押金"
                    }
                    .toList()
                // With no remaining deposit types, the deposit header and adder are both omitted.
                if (depositList.isNotEmpty()) {
                    add(Header.common("押金"))
                    add(
                        AddElement.createElement(
                            "depositCon",
                            depositAdder(depositList),
                            null
                        )
                            .onClick(depositClick(form))
                    )
                }

                // The fee section is always added. The adder builds fee rows from the fee list and
                // fee cycles, and the pre-step handed to AddElement comes from the form and the
                // owner flag.
                add(Header.common("加收费用"))
                val addFeeList = UserManager.addFeeList(isOwner)
                val feeOnCycles = UserManager.feeOnCycleList(isOwner)
                add(
                    AddElement.createElement(
                        "feeCon",
                        feeAdder(isOwner, addFeeList, feeOnCycles),
                        feePre(form, isOwner)
                    )
                        .onClick(feeClick(form))
                )

                // The paid-amount section needs the bill permission of the matching party,
                // FLBILL_P for owners and FMBILL_P for tenants, and is built only when creating or
                // resetting.
                if (
                    (
                            (isOwner && UserManager.getInstance()
                                .hasPermission("FLBILL_P")) || (!isOwner && UserManager.getInstance()
                                .hasPermission("FMBILL_P"))
                            ) &&
                    (contractActionEnum == ContractActionEnum.ACTION_CREATE || contractActionEnum == ContractActionEnum.ACTION_RESET)
                ) {
                    // The header hides through a condition on "preing" alone. The fields below
                    // also depend on "paidType".
                    add(Header.common(if (isOwner) "已付金额" else "已收金额").hidePayType())

                    // Options are 3 and 1, in that order, defaulting to 3. This is the "paidType"
                    // tag that hidePay reads.
                    add(
                        PickerElement.createInstance("paidType")
                            .setOptions(listOf(3, 1))
                            .setOptionToString(paidTypeOptionToString())
                            .setValue(3)
                            .setTitle("类型")
                            .hidePayType()
                    )

                    val receList = UserManager.receTypeList(isOwner)

                    // Falls back first to the earliest receive type passing the filter. If none
                    // passes, the null from the line above is kept.
                    var defaultReceType = UserManager.getDefaultRaceType(isOwner)

                    if (defaultReceType == null) {
                        defaultReceType = receList
                            .asSequence()
                            .filter(raceTypeFilter())
                            .elementAtOrNull(0)
                            ?: defaultReceType
                    }

                    // If no default was found, the first receive type is used. If the list is
                    // empty too, the value stays null.
                    add(
                        PickerElement.createInstance("receType")
                            .setOptions(receList)
                            .setOptionToString(receTypeOptionToString())
                            .setTitle("支付方式")
                            .extValueToServer(receToServer(), receFromServer())
                            .setValue(defaultReceType ?: receList.takeIf { it.isNotEmpty() }?.get(0))
                            .hidePay()
                    )

                    add(
                        EditElement.eFloat("paid")
                            .setHint("选填")
                            .setTitle(if (isOwner) "已付金额" else "已收金额")
                            .hidePay()
                    )

                    // The number passed alongside the tag is the same kind of argument the
                    // contract attachment selector receives, but with a different value.
                    add(
                        ImageSelectorElement.createElement("proofImages", 107)
                            .setTitle("凭证")
                            .hidePay()
                    )
                }

                // The property handover section is tenant-only.
                if (!isOwner) {
                    add(Header.common("物业交割清单"))
                    add(
                        PushElement.createElement<RoomItems>("roomItems")
                            .onClick(roomItemsClick(baseMyFragment))
                            .setTitle("房间物品")
                    )
                    add(
                        PushElement.createElement<LivingCosts>("preLivingCost")
                            .onClick(preLivingCostClick(baseMyFragment))
                            .setTitle("生活费用")
                    )
                }
                // A blank header separates the signing details from what comes before.
                add(Header.blank())

                // The default employee is preselected, and the picker offers the user's employee
                // list.
                add(
                    PickerElement.createInstance<Employee>("sginUserId")
                        .setOptionToString(signerOptionToString())
                        .setOptions(UserManager.getInstance().employees)
                        .setValue(UserManager.getInstance().defaultEmployee)
                        .setNoValueDisplayText("请选择")
                        .extValueToServer(signerToServer(), signerFromServer())
                        .setTitle("签约人")
                )

                // Defaults to the moment the form is built.
                add(
                    DatePickerElement.createInstance("actSginTime")
                        .setNoValueDisplayText("请选择")
                        .setTitle("签约时间")
                        .setValue(Date())
                )

                // Ids and names pair up by index: 1 with the first name, 5 with the second, and so
                // on. The converter receives both lists so it can find a label from an id.
                val tagIds = listOf(1, 5, 10, 15)
                val tagName = listOf("新签", "续租", "转租", "换房")

                // Starts at the first id, 1.
                add(
                    PickerElement.createInstance("tagId")
                        .setOptions(tagIds)
                        .setOptionToString(contractTypeOptionToString(tagName, tagIds))
                        .setValue(tagIds[0])
                        .setTitle("合同类型")
                )

                add(
                    ImageSelectorElement.createElement("contractImages", 101)
                        .setTitle("合同附件")
                )
                add(
                    EditElement.eText("contractNum")
                        .setHint("选填")
                        .setTitle("合同编号")
                )
                add(Header.blank().setDecoration(false))
                add(
                    TextAreaElement.createInstance("remark")
                        .setHint("备注（选填）")
                        .setTitle("合同备注")
                )
                add(Header.blank())
            })
        }

        /**
         * Adds a hidden condition that depends on both "paidType" and "preing", then returns the
         * receiver so it can stay in a builder chain.
         */
        private fun Element<*>.hidePay(): Element<*> {
            hidden(hidePayCondition(), "paidType", "preing")
            return this
        }

        /**
         * Same pattern as hidePay, but only "preing" is watched.
         */
        private fun Element<*>.hidePayType(): Element<*> {
            hidden(hidePayTypeCondition(), "preing")
            return this
        }

        /**
         * Rewrites every fee row tagged with the "feeCon_" prefix. Each match is cast to
         * FeeOnElement, so any other element type with that prefix would throw ClassCastException.
         * When id is 15, only cycles 13 and 14 are offered. A row whose cycle is set to something
         * else is moved to 13, the first entry. Example: a row on cycle 3 becomes 13, while a row
         * on 14 keeps 14. Rows with a null value or null cycle keep their value but still get the
         * new options. Any other id restores the tenant fee cycle list.
         */
        internal fun dealFeeConWhenXianYu(form: Form, id: Int) {
            val feeOnCycles = if (id == 15) {
                listOf(
                    CycleModel(13, "随租金付"),
                    CycleModel(14, "一次性付清")
                )
            } else {
                UserManager.feeOnCycleList(false)
            }
            form.elements
                .filter { it.tag?.startsWith("feeCon_") == true } // the default fees and deposits have no tag
                .forEach {
                    val feeOnElement = form.getElementByTag(it.tag) as FeeOnElement
                    val value = feeOnElement.value
                    if (id == 15 && value != null && (value.feeCycle != null) && (value.feeCycle!!.id != 13 && value.feeCycle!!.id != 14)) {
                        value.feeCycle = feeOnCycles[0]
                    }
                    feeOnElement.setRightOption(feeOnCycles)
                }
        }

        /**
         * When id is 15 the payment cycle with id 99 is removed from the left choices. Any other
         * id restores the full list. If no "paymentCycle" element exists, nothing happens.
         */
        internal fun dealPayCycleWhenXianYu(form: Form, id: Int) {
            val element =
                form.getElementByTag("paymentCycle") as DoublePickerElement<IdentifiableModel, Int>?
            val paymentCycles = UserManager.cycleList(false)
            element?.let {
                if (id == 15) {
                    val list = paymentCycles.filter { item -> item.id != 99 }
                    it.setLeftData(list)
                } else {
                    it.setLeftData(paymentCycles)
                }
            }
        }

        /**
         * Shows the swipe-to-delete hint once. The key is written before the message, and contains
         * only checks that the key exists, so later calls stay silent whatever value is stored.
         */
        internal fun showTipAtFirstAdd(context: Context) {
            if (!SharedPreferencesUtils.contains(context, shareFirstAddKEY)) {
                SharedPreferencesUtils.put(context, shareFirstAddKEY, true)
                "左滑可删除".showMsg()
            }
        }

        internal const val shareFirstAddKEY = "shareFirstAddKEY"

        /**
         * The cast succeeds because mutableListOf creates an ArrayList on the JVM. The listener
         * gets the live list rather than a copy.
         */
        private fun channelValueChange(elements: MutableList<Element<*>>, isPaperContract: Boolean, isOnlineContract: Boolean, form: Form) =
            ChannelValueChange(elements as ArrayList<Element<*>>, isPaperContract, isOnlineContract, form)
        private fun channelValueToServer() = ChannelFormMapConverter
        private fun sendMsgToServer() = BooleanElementTagConverter
        private fun sendMsgFromServer() = BooleanElementToInt
        private fun sendMsgDisable(form: Form) = ChannelIdCondition(form)
        private fun sendMsgValueChange(form: Form) = CredentialRequirementToggle(form)
        private fun identityCardClick() = OcrIdCardClickListener
        private fun credentialsClick(form: Form, isOwner: Boolean, fragment: BaseMyFragment<*, *>) = CredentialsOpener(form, isOwner, fragment)
        private fun moreInfoClick(fragment: BaseMyFragment<*, *>) = MoreInfoPusher(fragment)
        private fun bankOptionToString() = BankNameConvert
        private fun bankToServer() = BankTagConverter
        private fun bankFromServer() = BankIdConverter
        private fun rentDurationToServer() = RentDateMapConverter
        private fun rentTypeOptionToString() = RentTypeLabelConverter
        private fun rentTypeValueChange(form: Form, price: RentPrice?, isDiscountPrice: Boolean, defCycle: IdentifiableModel?) =
            PriceCycleConsumer(form, price, isDiscountPrice, defCycle)
        private fun rentTypeDisable(form: Form) = ChannelRentCondition(form)
        private fun leftOptionToString() = ModelDescriptionConvert
        private fun rightOptionToString() = DepositLabelConverter
        private fun leftSelected(rentPrices: ArrayList<RentPrice?>?, depositTypes: MutableList<Int>) = DepositTypeUpdater(rentPrices, depositTypes)
        private fun leftChanged(form: Form, rentPrices: ArrayList<RentPrice?>?) = RentPriceUpdater(form, rentPrices)
        private fun paymentToServer() = DepositValueConvert
        private fun paymentHidden(form: Form) = RentTypeCondition(form)
        private fun paymentValueChange(form: Form) = DepositPriceConsumer(form)
        private fun paymentDisplayValue() = DepositLabelConvert
        private fun priceValueChange(form: Form) = PaymentCycleConsumer(form)
        private fun depositToServer() = FeeItemConvert
        private fun advanceLeftSelected(advanceDays: MutableList<Int>) = RightDataConsumer(advanceDays)
        private fun advanceLeftOptionToString() = ModelDescriptionConverter
        private fun advanceToServer() = DepositAdvanceConvert
        private fun advanceDisplayValue() = FeeDescriptionConvert
        private fun depositAdder(depositList: List<IdentifiableModel>) = DepositElementAdder(depositList)
        private fun depositClick(form: Form) = ShowTipOnFirstAdd(form)
        private fun feeClick(form: Form) = ShowTipOnFirstAdd(form)
        private fun feeAdder(isOwner: Boolean, addFeeList: List<IdentifiableModel>, feeOnCycles: List<IdentifiableModel>) =
            FeeConElementAdder(isOwner, addFeeList, feeOnCycles)
        private fun feePre(form: Form, isOwner: Boolean) = FeeOnCycleAdjuster(form, isOwner)
        private fun paidTypeOptionToString() = BillCheckModeConvert
        private fun raceTypeFilter() = IsOtherModel
        private fun receTypeOptionToString() = ModelDescriptionConvert
        private fun receToServer() = ModelElementTagConvert
        private fun receFromServer() = ModelElementIdConvert
        private fun hidePayCondition() = HidePayCondition
        private fun hidePayTypeCondition() = HidePayTypeCondition
        private fun roomItemsClick(fragment: BaseMyFragment<*, *>) = RoomItemsPusher(fragment)
        private fun preLivingCostClick(fragment: BaseMyFragment<*, *>) = LivingCostsPusher(fragment)
        private fun signerOptionToString() = EmployeeFullDescConvert
        private fun signerToServer() = EmployeeElementTagConvert
        private fun signerFromServer() = EmployeeElementIdConvert
        private fun contractTypeOptionToString(tagName: List<String>, tagIds: List<Int>) = TagNameConvert(tagName, tagIds)

        /**
         * Returns a price only when the JSON parses and its enable flag is true. A null string
         * makes Gson return null, and reading enable on it throws, so that case ends in the catch
         * and also yields null, as does malformed JSON.
         */
        private fun getRentPrice(rentPriceValue: String?): RentPrice? {
            try {
                val rentPrice = Gson().fromJson(rentPriceValue, RentPrice::class.java)
                if (rentPrice.enable) {
                    return rentPrice
                }
            } catch (e: Exception) {
                return null
            }
            return null
        }
    }
}
