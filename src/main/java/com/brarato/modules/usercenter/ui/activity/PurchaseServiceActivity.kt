/*
 * Web view screen for purchasing a service, titled from a string resource and loading a fixed
 * address without query parameters.
 */
package com.brarato.modules.usercenter.ui.activity

import com.brarato.R
import com.brarato.ui.base.BaseWebViewActivity

class PurchaseServiceActivity : BaseWebViewActivity() {

    override fun setTitleName(): CharSequence = getString(R.string.title_purchase_service)

    override fun setLoadUrl(): String = "https://tapp.vendor.example/aster/purchase_service"

}
