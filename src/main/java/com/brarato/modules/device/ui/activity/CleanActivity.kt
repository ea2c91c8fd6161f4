/*
 * Cleaning records screen with two tabs, unfinished and finished, each a ManagerFragment for
 * WorkOrderEnum.CLEAN with the matching ManagerStatusEnum. The toolbar add item opens
 * WorkOrderAddActivity for cleaning only when the user holds the "CLEAN_X" permission; otherwise
 * an error message is shown.
 */
package com.brarato.modules.device.ui.activity

import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.brarato.R
import com.brarato.base.utils.ext.showError
import com.brarato.enumpackage.ManagerStatusEnum
import com.brarato.enumpackage.WorkOrderEnum
import com.brarato.ext.hasPermission
import com.brarato.modules.device.ui.fragment.ManagerFragment
import com.brarato.ui.base.viewpager.BaseViewpagerActivity

/**
 * 保洁
 */
class CleanActivity : BaseViewpagerActivity() {
    override fun setViewpagerTitleDataList(): Array<String> {
        // Titles pair with createFragments by position, so both lists must keep the same order.
        return arrayOf("未完成", "已完成")
    }

    override fun createFragments(): List<Fragment> {
        return listOf(
            ManagerFragment.newInstance(WorkOrderEnum.CLEAN, ManagerStatusEnum.UNTFINISH),
            ManagerFragment.newInstance(WorkOrderEnum.CLEAN, ManagerStatusEnum.FINISH)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.item_add) {
            if (hasPermission("CLEAN_X")) {
                WorkOrderAddActivity.actionStart(this, WorkOrderEnum.CLEAN)
            } else {
                getString(R.string.tip_no_add_repair_permission).showError()
            }
        }
        // Returns true for every item, including ones other than item_add.
        return true
    }

    override fun setTitleText(): String {
        return "保洁记录"
    }
}
