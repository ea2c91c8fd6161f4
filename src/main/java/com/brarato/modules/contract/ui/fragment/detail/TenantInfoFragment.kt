/*
 * Loads the contract person of the contract id without a progress indicator and fills the form
 * with it. The form is read-only unless the edit checks pass, and only then is the save button
 * shown. Saving validates the form, collects its values and sends them with images to
 * reviseContractPersonInfo.
 */
package com.brarato.modules.contract.ui.fragment.detail

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.ext.execute
import com.brarato.form.ext.extIsNotValid
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.image.Uploader
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.form.create.ContractPersonInfoForm
import com.brarato.ui.fragment.BaseFormFragment
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer

/** The "承租方" tab of a tenant contract: the tenant's person info, editable with permission. */
class TenantInfoFragment : BaseFormFragment() {

    /**
     * The id is read from the arguments on each access, and a missing value gives 0.
     */
    private val contractId: Int get() = arguments?.getInt("contractId", 0) ?: 0

    override fun viewDidCreated() {
        super.viewDidCreated()
        nextButton.text = "保存修改"
        // The save button stays hidden until the person has loaded and the edit checks have run.
        nextButton.visibility = View.GONE
        BaseHttpMethod.getInstance().create(ContractService::class.java)
            .contractPerson(contractId)
            .execute(this, CommonSubscribe.newInstanceWithOutProgress { t: ContractPersonResponse -> showPerson(t) })
    }

    private fun showPerson(t: ContractPersonResponse) {
        // Editing requires the permission check for 1, binding equal to 0, and a status other than
        // 5. A status of 5.0 counts as 5, while a status that is not a number does not block
        // editing.
        val editable = ContractPermission.hasEditPersonInfoPermission(1) && t.binding == 0 && (t.status as? Number)?.toInt() != 5
        // The last argument is the read-only flag, so it is the inverse of editable.
        ContractPersonInfoForm.create(form, t, !editable)
        nextButton.visibility = if (editable) View.VISIBLE else View.GONE
    }

    override fun clickNext() {
        // An invalid form stops the save before any values are collected.
        if (form.extIsNotValid()) return
        val id = contractId
        form.getValue(false).subscribe { map ->
            BaseSubmiter.submit(context, map, SubmitValueWithImagesToServer.Service<EmptyResponse> {
                // The submitter sends the collected map through this request for the captured id,
                // with images as a list under "imageList".
                BaseHttpMethod.getInstance().create(ContractService::class.java).reviseContractPersonInfo(id, it)
            }, BaseSubmiter.ISubmitSucceed<EmptyResponse> {
                // On success only a toast is shown; the screen stays open.
                Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show()
            }, null, null, BaseSubmiter.IMAGES_AS_LIST, BaseSubmiter.imageKey("imageList", Uploader.Prefix.certifs))
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?) = TenantInfoFragment().apply { arguments = bundle }
    }
}
