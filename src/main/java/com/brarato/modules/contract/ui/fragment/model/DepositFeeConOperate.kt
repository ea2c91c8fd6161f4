/*
 * Builds form elements for contract deposits and extra fees, either as defaults from the current
 * user's saved preferences or as disabled read-only rows parsed from JSON strings. isOwner picks
 * between the flContract and fmContract preference lists, or the matching UserManager lists.
 * Parsed items are matched to preference type models by id, while defaults are matched by
 * description. The entry described as 常规押金 is treated apart: it is skipped in defaults, optionally
 * filtered out of parsed deposits, or extracted alone by getDepositsFromCon. JSON that fails to
 * parse yields null, so no elements are added.
 */
package com.brarato.modules.contract.ui.fragment.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brarato.base.utils.NumberUtils
import com.brarato.common.UserManager
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.TextElement
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.PreferencesResponse
import com.brarato.ui.form.FeeOnElement
import com.brarato.ui.form.model.FeeCon
import com.brarato.ui.form.model.FeeItem
import io.reactivex.Flowable

class DepositFeeConOperate {

  companion object {

    /**
     * Appends one TextElement per saved hobby deposit whose description matches a deposit type
     * other than 常规押金. Flowable.fromIterable has no scheduler here, so every doOnNext runs on the
     * calling thread before subscribe returns, and the empty error handler discards any exception
     * thrown while adding.
     */
    fun createDefaultDeposit(isOwner: Boolean, form: Form) {
      val hobbyFees: List<PreferencesResponse.HobbyFee>? = if (isOwner) {
        UserManager.getInstance().preference?.flContract?.hobbyDepositList
      } else {
        UserManager.getInstance().preference?.fmContract?.hobbyDepositList
      }
      val flowable = Flowable.fromIterable(hobbyFees.orEmpty())
      val options = UserManager.depositList(isOwner).asSequence()
        .filter { it.description != "常规押金" }.toList()
      // If the only deposit type is 常规押金, or there are none, nothing is added at all.
      if (options.isEmpty()) {
        return
      }
      flowable
        .filter { d ->
          d.description != "常规押金"
        }
        .doOnNext { hobbyFee ->
          val depositType = options.firstOrNull { it.description == hobbyFee.description }
          if (depositType != null) {
            form.addElement(
              TextElement.createInstance(null)
                .setTitle(depositType.description)
                .setValue(NumberUtils.formatNum(hobbyFee.fee) + "元")
            )
          }
        }
        .subscribe({ }, { })
    }

    /**
     * Appends an editable FeeOnElement for each saved hobby fee whose description matches an
     * add-fee type; unmatched fees are skipped silently.
     */
    fun createDefaultFeeCon(isOwner: Boolean, form: Form) {
      val hobbyFees: List<PreferencesResponse.HobbyFee>? = if (isOwner) {
        UserManager.getInstance().preference?.flContract?.hobbyFeeList
      } else {
        UserManager.getInstance().preference?.fmContract?.hobbyFeeList
      }
      val addFeeList = UserManager.addFeeList(isOwner)
      val feeOnCycleList = UserManager.feeOnCycleList(isOwner)
      Flowable.fromIterable(hobbyFees.orEmpty())
        .doOnNext { hobbyFee ->
          val feeType = addFeeList.firstOrNull { it.description == hobbyFee.description }
          if (feeType != null) {
            // If no cycle has the saved id, feeCycle is null and FeeCon receives a null cycle id
            // instead of the element being skipped.
            val feeCycle = feeOnCycleList.firstOrNull { it.id == hobbyFee.feeCycle }
            form.addElement(
              FeeOnElement.createElement(null, isOwner)
                .setValue(FeeCon(feeType, feeCycle?.id, hobbyFee.fee, isOwner))
            )
          }
        }
        .subscribe({ }, { })
    }

    /**
     * Returns the first parsed deposit whose type equals the id of the 常规押金 entry, wrapped as a
     * FeeItem with index 0. It returns null on bad JSON, on JSON null, or when no item has that
     * type.
     */
    fun getDepositsFromCon(depositCon: String, isOwner: Boolean): FeeItem? {
      val gson = Gson()
      val deposits: List<FeeItem.Server>? = try {
        gson.fromJson(depositCon, object : TypeToken<List<FeeItem.Server>>() {}.type)
      } catch (e: Exception) {
        null
      }
      if (deposits != null) {
        val depositList = UserManager.depositList(isOwner)
        // This requires an entry described as 常规押金 in depositList, because elementAt(0) throws
        // when the sequence is empty; that call sits outside the try.
        val normalElement = depositList.asSequence()
          .filter { it.description == "常规押金" }
          .elementAt(0)
        val deposit = deposits.asSequence()
          .filter { it.type == normalElement.id }
          .elementAtOrNull(0)
        if (deposit != null) {
          return FeeItem(0, normalElement, deposit.price)
        }
      }
      return null
    }

    /**
     * Adds one disabled row per deposit and no header, with amounts passed through
     * NumberUtils.formatNum.
     */
    fun createDepositElement2(
      depositCon: String, elements: MutableList<Element<*>>, isOwner: Boolean,
      isIncludeNormal: Boolean
    ) {
      val gson = Gson()
      val deposits: List<FeeItem.Server>? = try {
        if (isIncludeNormal)
          gson.fromJson(
            depositCon, object : TypeToken<List<FeeItem.Server>>() {}.type
          )
        else
          (gson.fromJson(
            depositCon,
            object : TypeToken<List<FeeItem.Server>>() {}.type
          ) as List<FeeItem.Server>).filter {
            // getNormalDepositId is evaluated again for each item, so the same precondition as
            // getDepositsFromCon applies. Its throw is caught here and turns the whole result into
            // null.
            it.type != getNormalDepositId(isOwner)
          }
      } catch (e: Exception) {
        null
      }
      deposits?.let {
        val depositTypeList = if (isOwner) {
          UserManager.getInstance().preference?.flContract?.depositList
        } else {
          UserManager.getInstance().preference?.fmContract?.depositList
        }
        deposits.forEachIndexed { index, feeItem ->
          val depositTypeModel = getDepositTypeModel(depositTypeList, feeItem.type!!)
          if (depositTypeModel != null) {
            elements.add(
              TextElement.createInstance(null).disable(true)
                .setTitle(depositTypeModel.description)
                .setValue(NumberUtils.formatNum(feeItem.price) + "元")
                .setDecoration(index != deposits.size - 1)
            )
          }
        }
      }
    }

    /**
     * Adds a 押金 header followed by one disabled row per deposit. The price is shown raw as "price
     * 元" rather than formatted.
     */
    fun createDepositElement(
      depositCon: String, elements: MutableList<Element<*>>, isOwner: Boolean,
      isIncludeNormal: Boolean
    ) {
      val gson = Gson()
      val deposits: List<FeeItem.Server>? = try {
        if (isIncludeNormal)
          gson.fromJson(depositCon, object : TypeToken<List<FeeItem.Server>>() {}.type)
        else
          (gson.fromJson(
            depositCon,
            object : TypeToken<List<FeeItem.Server>>() {}.type
          ) as List<FeeItem.Server>).asSequence()
            .filter { it.type != getNormalDepositId(isOwner) }.toList()
      } catch (e: Exception) {
        null
      }
      deposits?.let {
        val depositTypeList = if (isOwner) {
          UserManager.getInstance().preference?.flContract?.depositList
        } else {
          UserManager.getInstance().preference?.fmContract?.depositList
        }
        // The header depends on the parsed list, not on matches, so it can appear with no rows
        // under it.
        if (deposits.isNotEmpty()) {
          elements.add(Header.common("押金"))
        }
        deposits.forEach { feeItem ->
          val depositTypeModel = getDepositTypeModel(depositTypeList, feeItem.type!!)
          if (depositTypeModel != null) {
            elements.add(
              TextElement.createInstance(null).disable(true)
                .setTitle(depositTypeModel.description)
                .setValue("${feeItem.price} 元")
            )
          }
        }
      }
    }


    /**
     * Finds the first model whose id equals type, or null when the list is null or has no match.
     */
    private fun getDepositTypeModel(
      depositList: List<IdentifiableModel>?,
      type: Int,
    ): IdentifiableModel? {
      return depositList?.asSequence()
        ?.filter { it.id == type }?.elementAtOrNull(0)
    }

    /**
     * Looks up the add-fee type with the given id in the side's contract preferences, or returns
     * null if preferences are missing.
     */
    private fun getFeeConTypeModel(type: Int, isOwner: Boolean): IdentifiableModel? {
      val addFeeTypeList = if (isOwner) {
        UserManager.getInstance().preference?.flContract?.addFeeList
      } else {
        UserManager.getInstance().preference?.fmContract?.addFeeList
      }
      return addFeeTypeList?.asSequence()
        ?.filter { it.id == type }?.elementAtOrNull(0)
    }

    /**
     * Adds a 加收费用 header and then a non-deletable, disabled FeeOnElement per parsed fee whose
     * feeType resolves. feeType must be non-null, or !! throws.
     */
    fun createFeeConElement(
      feeCon: String,
      elements: MutableList<Element<*>>,
      isOwner: Boolean,
    ) {
      val gson = Gson()
      val contractAdditionAmountList: List<FeeCon.Server>? = try {
        gson.fromJson(feeCon, object : TypeToken<List<FeeCon.Server>>() {}.type)
      } catch (e: Exception) {
        null
      }
      contractAdditionAmountList?.let {
        if (contractAdditionAmountList.isNotEmpty()) {
          elements.add(Header.common("加收费用"))
        }
        contractAdditionAmountList.forEach { feeConItem ->
          val feeConTypeModel = getFeeConTypeModel(feeConItem.feeType!!, isOwner)
          if (feeConTypeModel != null) {
            elements.add(
              FeeOnElement.createElement(null, isOwner)
                .setCanDelete(false)
                .disable(true)
                .setValue(
                  FeeCon(
                    feeConTypeModel,
                    feeConItem.feeCycle,
                    feeConItem.fee,
                    isOwner
                  )
                ),
            )
          }
        }
      }
    }

    /**
     * Shows parsed fees as plain disabled text rows instead of FeeOnElements. For example, fee 300
     * with cycle id 14 and description D is shown as formatNum(300) followed by 元/总额(D).
     */
    fun createFeeConElement2(
      feeCon: String,
      elements: MutableList<Element<*>>,
      isOwner: Boolean,
    ) {
      val gson = Gson()
      val contractAdditionAmountList: List<FeeCon.Server>? = try {
        gson.fromJson(
          feeCon,
          object : TypeToken<List<FeeCon.Server>>() {}.type
        )
      } catch (e: Exception) {
        null
      }
      contractAdditionAmountList?.let {
        contractAdditionAmountList.forEachIndexed { index, feeConItem ->
          val feeConTypeModel = getFeeConTypeModel(feeConItem.feeType!!, isOwner)
          if (feeConTypeModel != null) {
            val feeCon = FeeCon(
              feeConTypeModel,
              feeConItem.feeCycle,
              feeConItem.fee,
              isOwner
            )
            // cycle id 14 means the fee is a total amount, otherwise it is monthly
            val feeUnit = feeCon.feeCycle?.let {
              if (it.id == 14) "/总额" else "/月"
            } ?: ""
            // When FeeCon has no feeCycle, both the unit and the parenthesised text are empty,
            // leaving only the amount and 元.
            val feeCycleText = feeCon.feeCycle?.let { "(${it.description})" } ?: ""
            elements.add(
              TextElement.createInstance(null).disable(true)
                .setTitle(feeConTypeModel.description)
                .setValue(NumberUtils.formatNum(feeConItem.fee) + "元${feeUnit}${feeCycleText}")
                .setDecoration(index != contractAdditionAmountList.size - 1)
            )
          }
        }

      }
    }


    /**
     * Returns the id of the first deposit type described as 常规押金. It uses elementAt(0), which
     * throws when no such entry exists.
     */
    fun getNormalDepositId(isOwner: Boolean): Int {
      return UserManager.depositList(isOwner)
        .filter { d: IdentifiableModel -> d.description == "常规押金" }.elementAt(0).id
    }
  }
}
