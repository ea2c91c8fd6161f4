/*
 * Reset screen: the factory stores the bundle as arguments, and the paper and online contract
 * flags come from permissions before the base setup runs.
 */
package com.brarato.modules.contract.ui.fragment.reset

import android.os.Bundle
import com.brarato.common.UserManager

class ResetContractFragment : BaseReContractFragment() {
    companion object {
        fun newInstance(bundle: Bundle?) = ResetContractFragment().apply {
            arguments = bundle
        }
    }

    override fun viewDidCreated() {
        setPaperContract(UserManager.getInstance().hasPermission("FMCONINFO_N"))
        setOnlineContract(UserManager.getInstance().hasPermission("FMCONINFO_NO"))

        super.viewDidCreated()
    }
}
