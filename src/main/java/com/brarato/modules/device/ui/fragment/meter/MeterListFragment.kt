/*
 * Shows one tab of the meter record list, limited to the meter type passed through newInstance.
 */
package com.brarato.modules.device.ui.fragment.meter

import android.os.Bundle

open class MeterListFragment : BaseMeterListFragment() {

    companion object {

        fun newInstance(meterType: Int): MeterListFragment {
            val fragment = MeterListFragment()
            val bundle = Bundle()
            bundle.putInt("meterType", meterType)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getContentTypeMap(map: MutableMap<String, Any>): MutableMap<String, Any> {
        // Without arguments the type sent is 0.
        map["type"] = arguments?.getInt("meterType") ?: 0
        return map
    }

}
