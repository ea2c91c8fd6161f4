/*
 * Search results list for houses, reusing the inherited house list. The count and sub-menu are
 * hidden, nothing loads on first show, and data is requested only when getSearchList receives
 * non-empty text.
 */
package com.brarato.ui.fragment.search

import android.view.View
import androidx.core.os.bundleOf
import com.brarato.base.utils.EmptyUtils
import com.brarato.filter.DropDownMenu
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.modules.house.ui.fragment.typenew.HouseListFragment

class HouseSearchFragment : HouseListFragment(), OnSearch {

    companion object {
        fun newInstance(type: HouseBizTypeEnum): HouseSearchFragment {
            val fragment = HouseSearchFragment()
            // The enum goes into the arguments as a Serializable under "bizType".
            val bundle = bundleOf("bizType" to type)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        tvCount.visibility = View.GONE
        subMenu.visibility = View.GONE
    }

    override fun getSearchList(newText: String) {
        if (EmptyUtils.isEmpty(newText)) {
            showContentEmptyView()
            return
        }
        // Each new keyword restarts paging at page 1 before onRefresh reloads.
        requestMap["pageNum"] = 1
        requestMap["searchKey"] = newText
        onRefresh()
    }

    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: MutableMap<String, Any?>): Boolean {
        return false
    }

    override fun getFirstContent() {
        // 不请求
    }
}
