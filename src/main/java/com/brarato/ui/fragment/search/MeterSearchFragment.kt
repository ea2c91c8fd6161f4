/*
 * Meter search list built on the inherited meter list, with the first load skipped. Each non-empty
 * query resets paging and sets the keyword, adds the argument's business type when its typeId is
 * non-zero, then refreshes.
 */
package com.brarato.ui.fragment.search

import android.os.Handler
import android.os.Looper
import android.view.View
import com.brarato.modules.device.ui.adapter.meter.MeterListAdapter
import com.brarato.modules.device.ui.fragment.meter.MeterListFragment
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum

class MeterSearchFragment : MeterListFragment(), OnSearch {

    private var mBizType: HouseBizTypeEnum? = null

    override fun viewDidCreated() {
        initBundle()
        super.viewDidCreated()
        tvCount.visibility = View.GONE
    }

    private fun initBundle() {
        mBizType = arguments?.getSerializable("bizType") as? HouseBizTypeEnum
    }

    override fun getSearchList(newText: String) {
        if (newText.isEmpty()) {
            showContentEmptyView()
            // Posted to the main looper so the keyboard is hidden after the current main-thread
            // work, including showing the empty view, has finished.
            Handler(Looper.getMainLooper()).post {
                (baseQuickAdapter as? MeterListAdapter)?.hideKeyboard()
            }
            return
        }
        requestMap["pageNum"] = 1
        requestMap["searchKey"] = newText

        mBizType?.run {
            // A typeId of 0 leaves any earlier bizType entry in requestMap as it was.
            if (typeId != 0) {
                requestMap["bizType"] = typeId
            }
        }

        onRefresh()
    }

    override fun getFirstContent() {
        // 不请求
    }
}
