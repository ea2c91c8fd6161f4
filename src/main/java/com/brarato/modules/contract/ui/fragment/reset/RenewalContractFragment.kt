/*
 * Renewal screen: the factory stores the bundle as arguments for the base form, the title bar
 * shows "续租" with no back button, and both contract-type flags are set from permissions before the
 * base setup runs.
 */
package com.brarato.modules.contract.ui.fragment.reset

import android.os.Bundle
import com.brarato.base.utils.StatusBarUtil
import com.brarato.base.widget.TitleBar
import com.brarato.common.UserManager

class RenewalContractFragment : BaseReContractFragment() {
    companion object {
        fun newInstance(bundle: Bundle?) = RenewalContractFragment().apply {
            arguments = bundle
        }
    }

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.setLeftVisible(false)
        titleBar.setTitle("续租")
        // Hides the state bar only when the light-mode call returns 0.
        if (StatusBarUtil.StatusBarLightMode(_mActivity) == 0) {
            titleBar.hideStateBar(true)
        }
    }

    override fun viewDidCreated() {
        setPaperContract(UserManager.getInstance().hasPermission("FMCONINFO_N"))
        setOnlineContract(UserManager.getInstance().hasPermission("FMCONINFO_NO"))

        super.viewDidCreated()
    }
}
