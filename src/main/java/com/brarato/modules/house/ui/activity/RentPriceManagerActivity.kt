/*
 * Hosts RentPriceManagerFragment as the root fragment and passes the intent's extras as its
 * arguments, so the ids reach the fragment unchanged.
 */
package com.brarato.modules.house.ui.activity

import com.brarato.R
import com.brarato.modules.house.ui.fragment.detail.RentPriceManagerFragment
import com.brarato.ui.base.BaseFragmentActivity

/** 租金设置（RentPriceManagerFragment，extras 即其参数）；房源列表长按一行打开。 */
class RentPriceManagerActivity : BaseFragmentActivity() {

    override fun buildView() = R.layout.activity_frame_layout

    override fun viewDidCreated() {
        // With no extras, every id the fragment reads through arg() becomes 0.
        loadRootFragment(R.id.frameLayout, RentPriceManagerFragment().apply { arguments = intent.extras })
    }
}
