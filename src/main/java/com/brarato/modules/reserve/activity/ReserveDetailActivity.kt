/*
 * Read-only reservation detail. The contract id from the intent drives two requests, contractInfo
 * and contractPerson, which Observable.zip pairs so show runs once with both. show replaces the
 * form's elements with two headed sections of disabled text rows. The Form is bound lazily to the
 * layout's recyclerView and released in onDestroy.
 */
package com.brarato.modules.reserve.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.ext.execute
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.TextPickerElement
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

/** 预定详情（extra "id" 为预定合同 id）：预定人与预定信息，只读。 */
class ReserveDetailActivity : BaseActivity() {

    /**
     * Lazy, so findViewById runs on first use, after the layout from buildView is in place.
     */
    private val form by lazy { Form(context, findViewById(R.id.recyclerView)) }

    override fun buildView() = R.layout.form_layout

    override fun viewDidCreated() {
        setToolbar("预定详情")
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // A missing extra gives id 0, which is still sent to both requests.
        val id = intent.getIntExtra("id", 0)
        val service = BaseHttpMethod.getInstance().create(ContractService::class.java)
        // zip emits only after both calls return. If either fails, the rows are never shown and
        // the error goes to CommonSubscribe.
        Observable.zip(service.contractInfo(id), service.contractPerson(id),
                BiFunction<ContractInfoResponse, ContractPersonResponse, Pair<ContractInfoResponse, ContractPersonResponse>> { info, person -> info to person })
                .execute(this, CommonSubscribe.newInstance(Consumer { show(it.first, it.second) }))
    }

    /**
     * Each row is a disabled TextPickerElement, so nothing can be edited. A null value shows as an
     * empty string.
     */
    private fun row(title: String, value: String?): Element<*> = TextPickerElement.createInstance(null).disable(true).setTitle(title).setValue(value ?: "")

    private fun show(info: ContractInfoResponse, person: ContractPersonResponse) {
        // replaceElements swaps in the whole list in this order: person section first, then
        // reservation section.
        form.replaceElements(arrayListOf(
                Header.common("预定人"),
                row("姓名", person.firstName),
                row("电话", person.mobilePhone),
                row("证件号", person.idNum),
                Header.common("预定信息"),
                row("合同编号", info.contractNum),
                row("预定日期", info.signDate),
                row("入住日期", info.rentStart),
                row("到期日期", info.rentEnd),
                row("租金(元)", info.price.toString()),
                row("定金(元)", info.deposit.toString()),
                row("备注", info.remark)))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Touching the lazy form here creates it even if show never ran, so the Form is always
        // built before it is released.
        form.onDestroy()
    }
}
