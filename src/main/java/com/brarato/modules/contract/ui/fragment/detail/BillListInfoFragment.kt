/*
 * Shows a contract's bills in a vertical list, split into pending, done and void sections. Each
 * time the fragment starts, onStart empties the lists and requests the bills for the contractId
 * argument. On success, bills are grouped by status, then by paySource, wrapped as BillSection
 * items, and added as BillSectionBean entries to data, the list handed to the adapter.
 * initRecyclerView must run before onStart, because onStart uses the lateinit adapter.
 */
package com.brarato.modules.contract.ui.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseFragment
import com.brarato.ext.execute
import com.brarato.modules.billcenter.constant.BillStatus
import com.brarato.modules.billcenter.service.entity.response.Bill
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.BillSectionBean
import com.brarato.modules.contract.ui.adapter.BillListSectionAdapter
import com.brarato.service.entity.bean.BillSection
import com.brarato.service.entity.response.CommonResponse

import io.reactivex.functions.Consumer

class BillListInfoFragment : BaseFragment() {

  override fun buildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_bill_list_info, container, false)
  }

  companion object {
    fun newInstance(bundle: Bundle?): BillListInfoFragment {
      val fragment = BillListInfoFragment()
      fragment.arguments = bundle
      return fragment
    }
  }

  /**
   * These are per-status item lists filled by groupToSection; each non-empty list becomes one
   * section of data.
   */
  private val billUntreatedSections = arrayListOf<BillSection>()
  private val billProcessedSections = arrayListOf<BillSection>()
  private val billVoidSections = arrayListOf<BillSection>()
  private val data = ArrayList<BillSectionBean>()

  private lateinit var billSectionAdapter: BillListSectionAdapter

  override fun viewDidCreated() {
    initRecyclerView()
  }

  override fun onStart() {
    super.onStart()
    // Clearing before the refetch stops bills appearing twice, since getBillListSucceed only
    // appends to these lists and to data.
    billProcessedSections.clear()
    billUntreatedSections.clear()
    billVoidSections.clear()

    data.clear()
    billSectionAdapter.notifyDataSetChanged()

    getBillList()
  }

  private fun initRecyclerView() {
    val mContext = context
    val mLayoutManager = LinearLayoutManager(mContext)
    mLayoutManager.orientation = LinearLayoutManager.VERTICAL
    requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
    requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
    billSectionAdapter = BillListSectionAdapter(
        mContext,
        R.layout.item_bill_section_layout, data
    )
    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = billSectionAdapter
  }

  private fun getBillList() {
    // Bundle.getInt returns 0 when the key is absent, so the request is skipped only when there
    // are no arguments at all.
    val contractId = arguments?.getInt("contractId")
    if (contractId != null) {

      // The id is followed by the fixed values 0 and 200; the call shows no progress indicator,
      // and only the success path is handled here.
      val call = BaseHttpMethod.getInstance().create(ContractService::class.java)
          .billList(contractId, 0, 200)

      execute(
          call,
          this,
          CommonSubscribe.newInstanceWithOutProgress(Consumer<CommonResponse<Bill>> { t -> getBillListSucceed(t.data) })
      )
    }
  }

  private fun getBillListSucceed(bills: List<Bill>) {
    // Statuses other than DONE, PENDING and VOID match no branch of the when and are dropped.
    val grouped = bills.groupBy {
      it.status
    }

    for ((k, v) in grouped) {
      when (k) {
        BillStatus.DONE -> {
          groupToSection(v, billProcessedSections)
        }
        BillStatus.PENDING -> {
          groupToSection(v, billUntreatedSections)
        }
        BillStatus.VOID -> {
          groupToSection(v, billVoidSections)
        }
      }
    }

    // Sections are added in the fixed order pending, done, void, whatever order the statuses
    // arrived in; e.g. statuses DONE, PENDING, DONE give a pending section of one bill, then a
    // done section of two.
    if (billUntreatedSections.isNotEmpty()) {
      data.add(
          BillSectionBean(
              BillStatus.PENDING,
              billUntreatedSections
          )
      )
    }

    if (billProcessedSections.isNotEmpty()) {
      data.add(
          BillSectionBean(
              BillStatus.DONE,
              billProcessedSections
          )
      )
    }

    if (billVoidSections.isNotEmpty()) {
      data.add(
          BillSectionBean(
              BillStatus.VOID,
              billVoidSections
          )
      )
    }
    billSectionAdapter.notifyDataSetChanged()
  }

  private fun groupToSection(originBills: List<Bill>, actions: ArrayList<BillSection>) {
    // Within one status, bills are grouped by paySource in order of first appearance; only sources
    // 1, 2 and 3 are kept.
    originBills.groupBy {
      it.paySource
    }.forEach { (k, v) ->
      when (k) {
        /**
         * 1: 取出第一张符合条件的账单并移到列表末尾
         */
        1 -> {
          // For source 1, the first bill with isCurrent true is moved to the end of a copy, e.g.
          // A, B(current), C becomes A, C, B; with no current bill the order is unchanged.
          val bills = mutableListOf<Bill>()
          bills.addAll(v)
          v.asSequence().filter { it.isCurrent == true }
              .elementAtOrNull(0)
              ?.run {
                bills.remove(this)
                bills.add(this)
              }
          addBill(actions, bills)
        }
        2 -> {
          addBill(actions, v)
        }
        3 -> {
          addBill(actions, v)
        }
      }
    }

  }

  /**
   * Each bill is wrapped in a BillSection and appended in the given order.
   */
  private fun addBill(actions: ArrayList<BillSection>, bills: List<Bill>) {
    if (bills.isEmpty()) {
      return
    }

    bills.forEach {
      actions.add(
          BillSection(
              it
          )
      )
    }
  }

}
