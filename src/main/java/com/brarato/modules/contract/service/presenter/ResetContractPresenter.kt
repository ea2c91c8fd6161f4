/*
 * Turns a fetched contract and its person into form values and pushes them to the view in two
 * stages: first a single map of plain fields, then the deposit and fee lists. Contract fields are
 * read by key from a JSON tree of the response. Local helpers turn missing, non-primitive, empty
 * or unparsable values into null. Owner contracts also get payee and bank fields.
 */
package com.brarato.modules.contract.service.presenter

import android.content.Context
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.utils.DateConvertUtils
import com.brarato.common.UserManager
import com.brarato.form.model.helpers.DoubleDate
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse
import com.brarato.modules.contract.service.presenter.view.ResetContractView
import com.brarato.modules.contract.ui.fragment.model.CredentialValue
import com.brarato.modules.contract.ui.fragment.model.DepositFeeConOperate
import com.brarato.service.entity.litepal.BankData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.trello.rxlifecycle3.LifecycleProvider
import org.litepal.LitePal

/**
 * Fills the contract form with an existing contract, for a reset ([isReset]) or a renewal. The
 * contract is read in its server (JSON) form, so every field the server sent is available.
 */
class ResetContractPresenter(
    @Suppress("UNUSED_PARAMETER") context: Context?,
    private val mView: ResetContractView,
    provider: LifecycleProvider<*>
) : BasePresenter<ResetContractView>(provider) {

    fun createForm(response: ContractInfoZipPersonResponse, isOwner: Boolean, isReset: Boolean) {
        val zip = Gson().toJsonTree(response).asJsonObject
        val info = zip.getAsJsonObject("contractInfoResponse") ?: JsonObject()
        fun str(key: String) = info.get(key)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotEmpty() }
        // Parses through Double, so a value that serializes as "3.0" still yields 3. Non-numeric
        // text gives null.
        fun int(key: String) = info.get(key)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt()
        fun float(key: String) = info.get(key)?.takeIf { it.isJsonPrimitive }?.asString?.toFloatOrNull()
        fun date(key: String) = str(key)?.let { DateConvertUtils.stringToDate(it, "yyyy-MM-dd") }

        val values = HashMap<String, Any?>()
        val person = response.contractPersonResponse
        values["mobilePhone"] = person.mobilePhone
        values["firstName"] = person.firstName
        val credential = CredentialValue(response.contractPersonResponse)
        // The credential entry is added only when CredentialValue is not null by its own check.
        if (!credential.isNull()) values["ELEMENT_CREDENTIALS"] = credential
        if (isOwner) {
            values["payee"] = person.payee
            values["bankNo"] = person.bankNo
            // Looks up the bank by id in the local LitePal table. If nothing matches, the value is
            // null and the final filter drops it.
            values["bankId"] = LitePal.where("bankId = ?", person.bankId.toString()).find(BankData::class.java).firstOrNull()
        }
        values["RENT"] = DoubleDate(date("rentStart"), date("rentEnd"))
        values["rentType"] = int("rentType")
        values["price"] = float("price")
        // Pairs the matching cycle item with depositType, which defaults to 1. Example:
        // paymentCycle 3 with no depositType gives fromLR(cycle 3, 1). An id missing from the
        // cycle list leaves the field unset.
        int("paymentCycle")?.let { id ->
            UserManager.cycleList(false).firstOrNull { it.id == id }?.let { values["paymentCycle"] = DoubleValue.fromLR(it, int("depositType") ?: 1) }
        }
        int("advanceType")?.let { id ->
            UserManager.advanceList(isOwner).firstOrNull { it.id == id }?.let { values["advanceType"] = DoubleValue.fromLR(it, int("advance") ?: 1) }
        }
        (int("sginUserId") ?: int("signUserId"))?.let { id -> values["sginUserId"] = UserManager.getInstance().employees.firstOrNull { it.employeeId == id } }
        values["actSginTime"] = date("actSginTime")
        values["tagId"] = int("tagId")
        // A reset keeps the old contract's number, remark and attachments; a renewal starts blank.
        if (isReset) {
            values["contractNum"] = str("contractNum")
            values["remark"] = str("remark")
        }
        // Null entries are removed, so only keys that have a value reach setFormValue.
        mView.setFormValue(values.filterValues { it != null })

        // The deposit amount comes from the parsed deposit list. A parse failure is swallowed, but
        // the raw con string still goes to the view.
        str("depositCon")?.let { con ->
            runCatching { DepositFeeConOperate.getDepositsFromCon(con, isOwner) }.getOrNull()?.server()?.price?.let { mView.setFormValue(mapOf("DEPOSIT_NORMAL" to it)) }
            mView.setDepositCon(con)
        }
        str("feeCon")?.let { mView.setFeeCon(it) }
    }
}
