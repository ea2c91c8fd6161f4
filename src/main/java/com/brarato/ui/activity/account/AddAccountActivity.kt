/*
 * Hosts AccountFragment in the frameLayout container once the base activity reports its view
 * created, and requests an immersive status bar only when the light-mode status bar setup returns
 * nonzero, before the base onCreate runs.
 */
package com.brarato.ui.activity.account

import android.os.Bundle

import com.brarato.R
import com.brarato.base.utils.StatusBarUtil
import com.brarato.ui.base.BaseFragmentActivity
import com.brarato.ui.fragment.account.AccountFragment

class AddAccountActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setImmersive(StatusBarUtil.StatusBarLightMode(this) != 0)
        super.onCreate(savedInstanceState)
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        loadRootFragment(R.id.frameLayout, AccountFragment.newInstance())
    }
}
