/*
 * Fetches the move-out settlement of the contract id in the intent. It shows the name, address and
 * end date. It then shows the items received and the items paid back, each under its own header
 * with a total row.
 */
package com.brarato.modules.contract.ui.activity.detail

import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.NumberUtils
import com.brarato.ext.execute
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.TextElement
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.service.entity.response.RentResponse
import com.brarato.ui.form.PairElement
import io.reactivex.functions.Consumer

/** The move-out settlement of a contract: what is received and what is paid back. */
class UnRentInfoActivity : BaseActivity() {

    private val form by lazy { Form(this, findViewById<RecyclerView>(R.id.recyclerView)) }

    override fun buildView() = R.layout.activity_title_recycler

    override fun viewDidCreated() {
        // conType 4 gives 退租信息; any other value, including a missing extra, gives 结算信息.
        setToolbar(if (intent.getIntExtra("conType", 0) == 4) "退租信息" else "结算信息")
        BaseHttpMethod.getInstance().create(BillService::class.java)
            .getUnrentDetail(intent.getIntExtra("contractId", 0), null)
            .execute(this, CommonSubscribe.newInstance(Consumer<RentResponse> { show(it) }))
    }

    private fun show(rent: RentResponse) {
        val elements = mutableListOf<Element<*>>(
            TextElement.disable("姓名", rent.firstName ?: "-"),
            TextElement.disable("地址", rent.address ?: "-"),
            TextElement.disable("退租日期", rent.rentEnd ?: "-")
        )
        // hasPay 1 lists items received and 2 lists items paid back; items with any other hasPay
        // value are not shown.
        listOf(1 to "收款项", 2 to "付款项").forEach { (hasPay, title) ->
            val items = rent.prList.filter { it.hasPay == hasPay }
            // A group with no items is left out entirely, header included.
            if (items.isNotEmpty()) {
                elements.add(Header.common(title))
                items.forEach { elements.add(PairElement.info(it.typeName ?: "", NumberUtils.formatNum(it.amount))) }
                // The total sums the raw amounts before formatting, so 100 and 50.5 total 150.5.
                elements.add(PairElement.label("合计", NumberUtils.formatNum(items.sumOf { it.amount })))
            }
        }
        // The form's elements are replaced as a whole.
        form.replaceElements(elements)
    }

    override fun onDestroy() {
        super.onDestroy()
        form.onDestroy()
    }
}
