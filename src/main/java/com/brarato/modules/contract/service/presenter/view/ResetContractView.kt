package com.brarato.modules.contract.service.presenter.view

import com.brarato.form.helper.Form

/** A contract form being filled from an existing contract (reset, renewal). */
interface ResetContractView {
    val fragmentForm: Form
    fun setDepositCon(depositCon: String)
    fun setFeeCon(feeCon: String)
    fun setFormValue(values: Map<String, Any?>)
}
