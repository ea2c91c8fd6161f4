/*
 * Screen with a title bar whose back icon finishes it; it hosts a FlowBillFragment in its frame.
 */
package com.brarato.modules.wallet.ui.activity

import android.view.View
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.modules.flow.ui.fragment.FlowBillFragment

/** 账单流水：承载流水列表。 */
class DirectTradeActivity : BaseActivity() {

    override fun buildView() = R.layout.activity_title_frame_layout

    override fun viewDidCreated() {
        findViewById<TitleBar>(R.id.titleBar).setTitle("账单流水")
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { finish() })
        // The fragment is added only when the frame is empty, so a fragment restored after
        // recreation is not added a second time.
        if (supportFragmentManager.findFragmentById(R.id.frameLayout) == null) {
            supportFragmentManager.beginTransaction().add(R.id.frameLayout, FlowBillFragment()).commit()
        }
    }
}
