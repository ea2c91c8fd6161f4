/*
 * Hosts a contract's detail pages in a view pager: a contract page always, plus a bill page and a
 * person page when ContractPermission allows them. Titles and pages are built with the same checks
 * in the same order, so index i of one matches index i of the other; change both together. Page
 * selections are passed to the host.
 */
package com.brarato.modules.contract.ui.fragment.detail

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.brarato.service.permission.ContractPermission
import com.brarato.ui.base.viewpager.BaseViewpagerFragment

class ContractDetailFragment : BaseViewpagerFragment() {

  private var pageSelectCallBack: PageSelectCallBack? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The host context must implement PageSelectCallBack, or this cast throws on attach.
    pageSelectCallBack = context as PageSelectCallBack
  }

  override fun viewDidCreated() {
    super.viewDidCreated()
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
      ) {

      }

      override fun onPageSelected(position: Int) {
        pageSelectCallBack?.onPageSelected(position)
      }

      override fun onPageScrollStateChanged(state: Int) {

      }
    })
  }

  companion object {
    fun newInstance(bundle: Bundle?): ContractDetailFragment {
      val fragment = ContractDetailFragment()
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun setViewpagerTitleDataList(): Array<String> {
    // A missing argument counts as not owner; the permission checks get 5 for owners and 1
    // otherwise.
    val isOwner = arguments?.getBoolean("isOwner") ?: false
    val list = mutableListOf("合同")
    if (ContractPermission.hasViewBillPermission(if (isOwner) 5 else 1)) {
      list.add("账单")
    }
    if (ContractPermission.hasViewPersonInfoPermission(if (isOwner) 5 else 1)) {
      list.add(if (isOwner) "业主" else "承租方")
    }
    return list.toTypedArray()
  }

  override fun createFragments(): List<Fragment> {
    // Every page receives the same arguments bundle, which is how BillListInfoFragment gets
    // contractId.
    val list = mutableListOf<Fragment>(ContractInfoFragment.newInstance(arguments))
    val isOwner = arguments?.getBoolean("isOwner") ?: false
    if (ContractPermission.hasViewBillPermission(if (isOwner) 5 else 1)) {
      list.add(BillListInfoFragment.newInstance(arguments))
    }

    if (ContractPermission.hasViewPersonInfoPermission(if (isOwner) 5 else 1)) {
      if (isOwner) {
        list.add(RenterInfoFragment.newInstance(arguments))
      } else {
        list.add(TenantInfoFragment.newInstance(arguments))
      }
    }
    return list
  }

  interface PageSelectCallBack {
    fun onPageSelected(position: Int)
  }
}
