/*
 * Web view screen for the service terms, titled with the flavor name; its address carries an
 * upper-cased constant and that flavor name as query parameters.
 */
package com.brarato.modules.usercenter.ui.activity

import com.brarato.ext.getFlavorName
import com.brarato.ui.base.BaseWebViewActivity

class MineProvisionActivity : BaseWebViewActivity() {
    override fun setTitleName(): CharSequence = getFlavorName(this)
    override fun setLoadUrl(): String? = "https://www.vendor.example/wap/about/about-service?eAppName=${"Partner".toUpperCase()}&appName=${getFlavorName(this)}"
}
