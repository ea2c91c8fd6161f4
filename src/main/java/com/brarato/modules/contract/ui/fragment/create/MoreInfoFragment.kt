/*
 * Fills a contract form with a tenant's extra details, taken from the host form's element. On 完成
 * it writes the values back into that element, reloads it and closes the screen. It reuses
 * BaseContractFragment with both preview buttons hidden.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.os.Bundle
import com.brarato.base.widget.TitleBar
import com.brarato.form.model.PushElement
import com.brarato.modules.contract.ui.fragment.model.MoreInfoValue
import com.brarato.ui.form.create.CreateMoreInfoForm
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle

/** Nationality, job and employer of the tenant, written back into the "更多信息" row. */
class MoreInfoFragment : BaseContractFragment() {

    private var pushElement: PushElement<MoreInfoValue>? = null

    @Suppress("UNCHECKED_CAST")
    override fun viewDidCreated() {
        // The element is read before the base setup runs. A missing argument leaves it null, so
        // the form starts empty and nothing is written back.
        pushElement = arguments?.getParcelable<PushElement<*>>("pushElement") as PushElement<MoreInfoValue>?
        super.viewDidCreated()
        btnPreviewContract.visibility = android.view.View.GONE
        btnPreviewBill.visibility = android.view.View.GONE
        nextButton.text = "完成"
        // The form is prefilled with the element's current value, if there is one.
        CreateMoreInfoForm.create(form, pushElement?.value)
    }

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.setTitle("更多信息")
    }

    override fun clickNext() {
        // The subscription is bound to this fragment's lifecycle, so no write-back happens after
        // it is destroyed.
        form.getValue(false).bindToLifecycle(this).subscribe { values ->
            pushElement?.setValue(MoreInfoValue(values))
            pushElement?.reload()
            pop()
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?) = MoreInfoFragment().apply { arguments = bundle }
    }
}
