/*
 * Lists viewing-appointment work orders on two pager tabs. The titles and the ManagerFragment
 * pages are given in the same order, unfinished first and then finished, and both pages use the
 * VIEWORDER type.
 */
package com.brarato.modules.device.ui.activity

import androidx.fragment.app.Fragment

import com.brarato.enumpackage.ManagerStatusEnum
import com.brarato.enumpackage.WorkOrderEnum
import com.brarato.modules.device.ui.fragment.ManagerFragment
import com.brarato.ui.base.viewpager.BaseViewpagerActivity

/**
 * 查看预约
 */
class ViewOrderActivity : BaseViewpagerActivity() {

    override fun setViewpagerTitleDataList() = arrayOf("未完成", "已完成")

    override fun createFragments(): List<Fragment> {
        return listOf(
                ManagerFragment.newInstance(WorkOrderEnum.VIEWORDER, ManagerStatusEnum.UNTFINISH),
                ManagerFragment.newInstance(WorkOrderEnum.VIEWORDER, ManagerStatusEnum.FINISH))
    }

    override fun setTitleText() = "预约带看"
}
