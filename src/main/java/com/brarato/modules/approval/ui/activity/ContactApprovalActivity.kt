/*
 * Hosts the contract approval lists as three swipeable pages for pending, approved and rejected
 * records under one screen title.
 */
package com.brarato.modules.approval.ui.activity

import androidx.fragment.app.Fragment

import com.brarato.modules.approval.ui.fragment.ContractApprovalPassFragment
import com.brarato.modules.approval.ui.fragment.ContractApprovalRejectFragment
import com.brarato.modules.approval.ui.fragment.ContractApprovalWaitFragment
import com.brarato.ui.base.viewpager.BaseViewpagerActivity

class ContactApprovalActivity : BaseViewpagerActivity() {
    override fun setViewpagerTitleDataList(): Array<String> = arrayOf("待审批", "已通过", "已驳回")

    /**
     * Fragment order must match the title order in setViewpagerTitleDataList so that each title
     * and page line up.
     */
    override fun createFragments(): MutableList<Fragment> = arrayListOf(ContractApprovalWaitFragment(), ContractApprovalPassFragment(), ContractApprovalRejectFragment())

    override fun setTitleText(): String = "合同审批"
}
