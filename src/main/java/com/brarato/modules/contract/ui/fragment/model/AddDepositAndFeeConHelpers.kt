package com.brarato.modules.contract.ui.fragment.model

import com.brarato.base.utils.LogUtil
import com.brarato.form.helper.Form
import com.brarato.form.model.AddElement
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.ui.form.FeeItemElement
import com.brarato.ui.form.FeeOnElement
import com.brarato.ui.form.model.FeeCon
import com.brarato.ui.form.model.FeeItem
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

/** The regular deposit has its own field, so only the other deposit kinds get rows. */
internal val isDepositOption: (IdentifiableModel) -> Boolean = { it.description != "常规押金" }

internal val isDepositFee = Predicate<FeeItem> { it.server() != null }

internal fun typeModelFilter(type: Int): (IdentifiableModel) -> Boolean = { it.id == type }

/**
 * Adds one row through the AddElement tagged [addTag], as a click on it would, and returns the new
 * row (it takes the position the add row had), or null when the form has no such AddElement.
 */
private fun addRow(form: Form, addTag: String): Any? {
    val add = form.getElementByTag(addTag) as AddElement<*>? ?: return null
    val position = form.elementPosition(add)
    add.didClicked()
    return form.elements[position]
}

internal fun depositNextConsumer(form: Form, depositList: List<IdentifiableModel>) = Consumer<FeeItem> { item: FeeItem ->
    (addRow(form, "depositCon") as FeeItemElement?)?.setOptions(depositList)?.setValue(item)
}

internal val depositSuccess = Consumer<FeeItem> { LogUtil.i("AddDepositAndFeeCon", "deposit added: $it") }

internal val depositError = Consumer<Throwable> { LogUtil.i("AddDepositAndFeeCon", "deposit failed: ${it.message}") }

internal fun feeConNextConsumer(form: Form, addFeeList: List<IdentifiableModel>, feeOnCycleList: List<IdentifiableModel>) =
    Consumer<FeeCon> { item: FeeCon ->
        (addRow(form, "feeCon") as FeeOnElement?)?.setLeftOption(addFeeList)?.setRightOption(feeOnCycleList)?.setValue(item)
    }

internal val feeConSuccess = Consumer<FeeCon> { LogUtil.i("AddDepositAndFeeCon", "fee added: $it") }

internal val feeConError = Consumer<Throwable> { LogUtil.i("AddDepositAndFeeCon", "fee failed: ${it.message}") }
