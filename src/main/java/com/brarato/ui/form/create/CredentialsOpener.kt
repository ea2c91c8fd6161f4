/*
 * Opens the credentials page for the tapped element, passing isOwner plus two requirement flags
 * worked out from the current channel and the user's contract check settings.
 */
package com.brarato.ui.form.create

import androidx.core.os.bundleOf

import com.brarato.common.UserManager
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.modules.contract.ui.fragment.create.CredentialsFragment
import com.brarato.modules.contract.ui.fragment.model.CredentialValue
import com.brarato.ui.base.BaseMyFragment
import com.brarato.ui.form.ChannelsElement

import io.reactivex.functions.Consumer

class CredentialsOpener(private val form: Form, private val isOwner: Boolean, private val baseMyFragment: BaseMyFragment<*, *>)
    : Consumer<Element<CredentialValue>> {
    override fun accept(element: Element<CredentialValue>?) {
        val preingElement = form.getElementByTag("preing") as ChannelsElement?
        val isImgRequired = if (preingElement?.value?.let {
                    it.id
                } ?: 0 >= 1) UserManager.getInstance().preference?.contractCheck?.let { it.idPhoto == 1 }
                ?: false else false
        // ID card data is required only for channel id 15, so id 3 or no channel gives false.
        val isIdCardRequired = preingElement?.value?.let {
            it.id
        } ?: 0 == 15

        baseMyFragment.start(CredentialsFragment.newInstance(bundleOf(
                "isOwner" to isOwner,
                "isImgRequired" to isImgRequired,
                "isIdCardRequired" to isIdCardRequired,
                "pushElement" to element
        )))
    }
}
