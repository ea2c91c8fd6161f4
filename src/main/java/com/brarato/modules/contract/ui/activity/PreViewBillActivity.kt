/*
 * Requests a bill preview for the contract values handed over in the intent and lists the result
 * grouped by title. viewDidCreated sets up the title bar, then the recycler view and adapter, and
 * only then makes the request, so the adapter exists before the response arrives. The adapter is
 * built on the billSections list, which the response handler clears and refills in place before
 * notifying the adapter.
 */
package com.brarato.modules.contract.ui.activity

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.ext.execute
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.PaymentGroupResponse
import com.brarato.modules.contract.ui.adapter.PreviewBillAdapter
import com.brarato.service.entity.bean.PreviewBillBean
import com.brarato.service.entity.bean.PreviewBillSection
import com.brarato.ui.adapter.decoration.SimpleDividerDecoration
import io.reactivex.functions.Consumer
import kotlin.TypeCastException

/**
 * 账单预览界面
 */
class PreViewBillActivity : BaseActivity() {

    override fun buildView(): Int = R.layout.base_title_recycle_layout

    lateinit var adapter: PreviewBillAdapter

    /**
     * Shared by reference with the adapter and changed in place, never replaced, so the adapter
     * sees every refill.
     */
    private val billSections = ArrayList<PreviewBillSection>()

    override fun viewDidCreated() {
        initTitleBar()
        initRecyclerView()
        getPreview()
    }

    private fun initTitleBar() {
        findViewById<TitleBar>(R.id.titleBar)
            .setTitle(getString(R.string.title_preview_bill))
                .setTitleColor(ContextCompat.getColor(context, R.color.titleColor))
                .setLeftImageResource(R.drawable.back_icon)
            .setLeftClickListener { onBackPressed() }
                .setBackgroundColor(ContextCompat.getColor(context, R.color.actionBarColor))
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)

        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SimpleDividerDecoration(context, true))

        adapter = PreviewBillAdapter(
            context,
            R.layout.item_paid_by_bill,
            R.layout.bill_item_header_layout,
            billSections,
            false
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * 获取账单预览
     */
    private fun getPreview() {
        val bundle = intent.extras
        // 创建合同传递的值
        if (bundle != null && bundle.containsKey("values")) {
            val createContractValues = bundle.getSerializable("values") as HashMap<String, Any>?
                    ?: throw TypeCastException("null cannot be cast to non-null type java.util.HashMap<kotlin.String, kotlin.Any>")

            BaseHttpMethod.getInstance().create(ContractService::class.java).paymentGroup(createContractValues)
                .execute(this, CommonSubscribe.newInstance(Consumer<List<PaymentGroupResponse>> {
                    // A null response list throws here through the non-null assertion.
                    doNextStepAfterPreviewSuccess(it!!)
                }))
        }
    }

    /**
     * 预览成功后下一步操作
     * @param previewBill 预览账单
     */
    private fun doNextStepAfterPreviewSuccess(previewBill: List<PaymentGroupResponse>) {

        // Clearing first keeps a repeated response from stacking on top of the old rows.
        billSections.clear()
        for (item in previewBill) {
            // Each group adds a title section, then one section per payment. Example: two groups
            // with 3 and 1 payments give 6 rows: title, 3 payments, title, 1 payment. An empty
            // response leaves no rows.
            billSections.add(PreviewBillSection(true, item.title))
            val payments = item.payments.map { PreviewBillSection(PreviewBillBean(it, false)) }.toList()
            billSections.addAll(payments)
        }
        adapter.notifyDataSetChanged()
    }
}
