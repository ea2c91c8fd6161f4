/*
 * Shows an editable credentials form, seeded from a PushElement passed in the arguments, and
 * writes the entered CredentialValue back into that element when the user finishes. viewDidCreated
 * reads the element and builds the form through createForm. clickNext validates the form, checks
 * the ID number and then pops back.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.base.utils.IdCardUtils
import com.brarato.base.utils.StatusBarUtil
import com.brarato.base.widget.TitleBar
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.model.PushElement
import com.brarato.modules.contract.ui.fragment.model.CredentialValue
import com.brarato.ui.form.create.CreateCredentialForm

/**
 * description: 证件信息页面
 */
class CredentialsFragment : BaseContractFragment() {

    /**
     * Taken from the "pushElement" argument; its isRequired flag and value seed the form, and
     * clickNext assigns the new value to it.
     */
    private var pushElement: PushElement<CredentialValue>? = null

    companion object {
        fun newInstance(bundle: Bundle?): CredentialsFragment {
            val fragment = CredentialsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        btnPreviewBill.visibility = View.GONE

        arguments?.let {
            pushElement = it.getParcelable("pushElement")
        }
        nextButton.text = "完成"
        createForm()
    }

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.removeAllActions()
        titleBar.setTitle("证件信息")
        titleBar.hideStateBar(StatusBarUtil.StatusBarLightMode(_mActivity) == 0)
    }

    fun createForm() {
        // A missing argument leaves the matching flag false.
        val isOwner = arguments?.getBoolean("isOwner") ?: false
        val isImgRequired = arguments?.getBoolean("isImgRequired") ?: false
        val isIdCardRequired = arguments?.getBoolean("isIdCardRequired") ?: false

        CreateCredentialForm.create(
            form,
            pushElement?.isRequired ?: false,
            isOwner,
            isImgRequired,
            isIdCardRequired,
            pushElement?.value
        )
    }

    override fun clickNext() {
        if (form.extIsNotValid()) {
            return
        }
        // blockingGet waits on the calling thread until form.getValue(false) completes, then
        // counts its emissions; when there are none, the page closes without touching pushElement.
        val count = form.getValue(false).count().blockingGet()
        if (count == null || count != 0L) {
            // getValue is subscribed a second time here, bound to this fragment's lifecycle.
            form.getValue(false).bindToLifecycle(this).subscribe { result ->
                val value = CredentialValue(result)
                val idNum = value.idNum

                // The ID check runs only when both the number and its type are present. Type id
                // "1" must pass IdCardUtils.validateCard, and any other type needs at least 4
                // characters; for example, a 3-character number shows a toast and keeps the page
                // open.
                if (idNum != null) {
                    val type = value.idcardTypeData

                    if (type != null) {
                        if (type.idcardTypeId == "1") {
                            if (!IdCardUtils.validateCard(idNum)) {
                                Toast.makeText(context, "请输入有效的身份证号码", Toast.LENGTH_SHORT).show()
                                return@subscribe
                            }
                        } else {
                            if (idNum.length < 4) {
                                Toast.makeText(context, "请输入有效的证件号码", Toast.LENGTH_SHORT).show()
                                return@subscribe
                            }
                        }
                    }
                }
                // Reached only when the checks pass or are skipped.
                pushElement?.value = value
                pop()
            }
        } else {
            pop()
        }
    }

}
