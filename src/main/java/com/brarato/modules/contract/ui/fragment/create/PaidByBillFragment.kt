/*
 * Requests the initial bill groups for the map passed in "values" and flattens them into header
 * rows and bill rows for a checkable PreviewBillAdapter. Ticking toggles a flag on each bill's
 * bean. On 确定, the ticked bills are sent as a JSON string through EventBus, and the screen closes.
 * No value is returned to the caller directly.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.widget.TitleBar
import com.brarato.enumpackage.EventBusEnum
import com.brarato.ext.execute
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.PaymentGroupResponse
import com.brarato.modules.contract.ui.adapter.PreviewBillAdapter
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.bean.PreviewBillBean
import com.brarato.service.entity.bean.PreviewBillSection
import com.brarato.ui.base.BaseMyFragment
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import me.yokeyword.fragmentation.ISupportFragment
import org.greenrobot.eventbus.EventBus

/**
 * "按账单勾选": lists the initial bills of the contract being created so the user can tick those
 * already paid. The ticked bills go back to the host as "paidPayments" (JSON).
 */
class PaidByBillFragment : BaseMyFragment<Any, BasePresenter<Any>>() {

    /**
     * This flat list holds both header and bill rows and is shared with the adapter.
     */
    private val sections = arrayListOf<PreviewBillSection>()
    private lateinit var adapter: PreviewBillAdapter

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_title_recycle_button_layout, container, false)
    }

    override fun viewDidCreated() {
        requireView().findViewById<TitleBar>(R.id.titleBar).apply {
            defaultGrayStyle(context, "", "选择已缴账单", "", null)
            setLeftImageResource(R.drawable.back_icon)
            setLeftClickListener { pop() }
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter is created checkable, so taps toggle isCheck on the beans in sections.
        adapter = PreviewBillAdapter(requireContext(), R.layout.item_paid_by_bill, R.layout.bill_item_header_layout, sections, true)
        recyclerView.adapter = adapter
        requireView().findViewById<Button>(R.id.btn_next).apply {
            text = "确定"
            setOnClickListener { finishChoose() }
        }
        // The bills are loaded only after the adapter exists, because the callback notifies it.
        loadBills()
    }

    @Suppress("UNCHECKED_CAST")
    private fun loadBills() {
        // Without a "values" map, no request is made and the list stays empty.
        val values = arguments?.getSerializable("values") as HashMap<String, Any>? ?: return
        BaseHttpMethod.getInstance().create(ContractService::class.java).paymentGroup(values)
            .execute(this, CommonSubscribe.newInstance(Consumer<List<PaymentGroupResponse>> { groups ->
                sections.clear()
                // Each group adds one header row and then one unticked row per payment, so groups
                // of 3 and 2 payments give 7 rows.
                groups.forEach { group ->
                    sections.add(PreviewBillSection(true, group.title))
                    group.payments.forEach { sections.add(PreviewBillSection(PreviewBillBean(it, false))) }
                }
                adapter.notifyDataSetChanged()
            }))
    }

    private fun finishChoose() {
        // Header rows are skipped, and ticked payments keep their list order.
        val paid = sections.filter { !it.isHeader && it.t.isCheck }.map { it.t.payment }
        // With nothing ticked, "paidPayments" is the string "[]".
        EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_PAID_BY_BILL_FINISHED, hashMapOf<String, Any>("paidPayments" to Gson().toJson(paid))))
        // The screen closes right after posting.
        pop()
    }

    override fun createPresenter(): BasePresenter<Any>? = null

    companion object {
        fun newInstance(bundle: Bundle?): ISupportFragment = PaidByBillFragment().apply { arguments = bundle }
    }
}
