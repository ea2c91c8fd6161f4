package com.brarato.modules.contract.ui.activity.detail

import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.ext.execute
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.TextElement
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

/** The less used fields of a contract and of its person. */
class ContractMoreInfoActivity : BaseActivity() {

    private val form by lazy { Form(this, findViewById<RecyclerView>(R.id.recyclerView)) }

    override fun buildView() = R.layout.activity_title_recycler

    override fun viewDidCreated() {
        setToolbar("更多信息")
        val contractId = intent.getIntExtra("contractId", 0)
        val service = BaseHttpMethod.getInstance().create(ContractService::class.java)
        Observable.zip(service.contractInfo(contractId), service.contractPerson(contractId),
            BiFunction<ContractInfoResponse, ContractPersonResponse, Pair<ContractInfoResponse, ContractPersonResponse>> { a, b -> a to b })
            .execute(this, CommonSubscribe.newInstance(Consumer<Pair<ContractInfoResponse, ContractPersonResponse>> { (info, person) ->
                form.replaceElements(listOf<Element<*>>(
                    Header.common("合同"),
                    row("合同编号", info.contractNum),
                    row("签约日期", info.signDate ?: info.actSginTime),
                    row("备注", info.remark),
                    Header.common(if (info.billType == 5) "业主" else "租客"),
                    row("邮箱", person.email),
                    row("单位", person.company),
                    row("收款人", person.payee),
                    row("收款账号", person.bankNo),
                    Header.blank()
                ))
            }))
    }

    private fun row(title: String, value: String?): Element<*> = TextElement.disable(title, value?.takeIf { it.isNotEmpty() } ?: "-")

    override fun onDestroy() {
        super.onDestroy()
        form.onDestroy()
    }
}
