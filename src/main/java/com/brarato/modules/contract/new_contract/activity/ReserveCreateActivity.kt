/*
 * Opens the booking fragment for one house. The house is parsed from the JSON extra "data" and
 * passed on to BookFragment as the "searchHouse" argument.
 */
package com.brarato.modules.contract.new_contract.activity

import androidx.core.os.bundleOf
import com.brarato.R
import com.brarato.modules.contract.ui.fragment.create.BookFragment
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.ui.base.BaseFragmentActivity
import com.google.gson.Gson

/** Booking ("预定") for the house passed as SearchHouseResponse JSON in extra "data". */
class ReserveCreateActivity : BaseFragmentActivity() {

    override fun buildView() = R.layout.activity_frame_layout

    override fun viewDidCreated() {
        // Gson returns null for a missing extra, which leaves the house null.
        val house = Gson().fromJson(intent.getStringExtra("data"), SearchHouseResponse::class.java)
        // BookFragment reads the house under the key "searchHouse".
        loadRootFragment(R.id.frameLayout, BookFragment.newInstance(bundleOf("searchHouse" to house)))
    }
}
