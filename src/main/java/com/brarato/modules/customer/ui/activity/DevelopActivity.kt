/*
 * Uses one two-tab pager screen for either customers or housing listings, chosen by the boolean
 * "isCustomer" extra. The title, the tab labels and the fragments are all switched on that one
 * flag. The order of the labels must match the order of the fragment list.
 */
package com.brarato.modules.customer.ui.activity

import androidx.fragment.app.Fragment
import com.brarato.modules.customer.ui.fragment.PrivateCustomerFragment
import com.brarato.modules.customer.ui.fragment.PrivateHouseDevelopFragment
import com.brarato.modules.customer.ui.fragment.PublicCustomerFragment
import com.brarato.modules.customer.ui.fragment.PublicHouseDevelopFragment
import com.brarato.ui.base.viewpager.BaseViewpagerActivity

class DevelopActivity : BaseViewpagerActivity() {

    private val isCustomer: Boolean by lazy {
        // A missing intent, missing extras or missing key all give false, so the housing variant
        // is the default.
        intent?.extras?.getBoolean("isCustomer") ?: false
    }

    override fun setTitleText(): String {
        return if (isCustomer) "客源" else "房源"
    }

    override fun setViewpagerTitleDataList(): Array<String> {
        return if (isCustomer) arrayOf("公客", "私客") else arrayOf("公房", "私房")
    }

    override fun createFragments(): List<Fragment> {
        return if (isCustomer) {
            arrayListOf(PublicCustomerFragment(), PrivateCustomerFragment())
        } else {
            arrayListOf(PublicHouseDevelopFragment(), PrivateHouseDevelopFragment())
        }
    }
}
