/*
 * Hosts the signing reservation screen by loading a BookFragment, built from this activity's
 * intent extras, into frameLayout.
 */
package com.brarato.modules.contract.ui.activity

import com.brarato.R
import com.brarato.modules.contract.ui.fragment.create.BookFragment
import com.brarato.ui.base.BaseFragmentActivity

/**
 * 签约预定
 */
class BookActivity : BaseFragmentActivity() {

    override fun viewDidCreated() {
        loadRootFragment(R.id.frameLayout, BookFragment.newInstance(intent.extras))
    }
}
