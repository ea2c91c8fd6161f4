/*
 * Shows repair work orders in two pager tabs, unfinished then finished, each a ManagerFragment for
 * REPAIR with the matching status. The add item in the options menu opens WorkOrderAddActivity for
 * a repair.
 */
package com.brarato.modules.device.ui.activity

import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.brarato.R
import com.brarato.enumpackage.ManagerStatusEnum
import com.brarato.enumpackage.WorkOrderEnum
import com.brarato.modules.device.ui.fragment.ManagerFragment
import com.brarato.ui.base.viewpager.BaseViewpagerActivity

/**
 * 维修：未完成/已完成的维修工单；菜单“新增”打开维修申请表单。
 */
class RepairActivity : BaseViewpagerActivity() {
    /**
     * Titles pair with createFragments by index, so both lists must keep the same order.
     */
    override fun setViewpagerTitleDataList() = arrayOf("未完成", "已完成")

    override fun createFragments(): List<Fragment> = listOf(
            ManagerFragment.newInstance(WorkOrderEnum.REPAIR, ManagerStatusEnum.UNTFINISH),
            ManagerFragment.newInstance(WorkOrderEnum.REPAIR, ManagerStatusEnum.FINISH))

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_add) WorkOrderAddActivity.actionStart(this, WorkOrderEnum.REPAIR)
        return true
    }

    override fun setTitleText() = "维修记录"
}
