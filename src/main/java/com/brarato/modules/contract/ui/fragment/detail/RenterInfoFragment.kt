/*
 * Shows a contract's renter details as a form loaded from the server by contract id, and sends
 * edits back under that same id. When the view is created the fragment registers on the EventBus,
 * hides the next button and fetches the person, whose response builds the form, read-only unless
 * editing is allowed. Edits are submitted either through clickNext or when a bus event asks for a
 * save; both validate the form, collect its values with images and post them. A separate contact
 * event writes the picked contact into the form's contact element.
 */
package com.brarato.modules.contract.ui.fragment.detail

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.enumpackage.EventBusEnum
import com.brarato.ext.execute
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.model.PushElement
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import com.brarato.modules.contract.ui.fragment.model.ContactValue
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.image.Uploader
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.form.create.ContractPersonInfoForm
import com.brarato.ui.fragment.BaseFormFragment
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RenterInfoFragment : BaseFormFragment() {

    companion object {
        /**
         * The bundle is stored as given; a null bundle, or one without "contractId", makes every
         * request below fall back to id 0.
         */
        fun newInstance(bundle: Bundle?): RenterInfoFragment {
            val renterInfoFragment = RenterInfoFragment()
            renterInfoFragment.arguments = bundle
            return renterInfoFragment
        }
    }


    override fun viewDidCreated() {
        super.viewDidCreated()
        // Registration is undone in onDestroyView, so a view created again (back stack) registers
        // once more without a double registration, and the bus stops holding the fragment.
        EventBus.getDefault().register(this)
        nextButton.text = "保存修改"
        nextButton.visibility = View.GONE
        getContractPerson()

    }

    override fun clickNext() {
        super.clickNext()
        // An invalid form stops here, before any value is collected or any request is sent.
        if (getForm().extIsNotValid()) return
        val id = arguments?.getInt("contractId", 0) ?: 0
        // getValue(false) emits the form's value map; the submitter sends images as a list under
        // "imageList" with the certifs prefix, then passes the resulting map to get.
        getForm().getValue(false).subscribe { map ->
            BaseSubmiter.submit(context, map, object : SubmitValueWithImagesToServer.Service<EmptyResponse> {
                override fun get(map: Map<String, Any>): Observable<EmptyResponse> {
                    return BaseHttpMethod.getInstance().create(ContractService::class.java).reviseContractPersonInfo(id, map)
                }
            }, object : BaseSubmiter.ISubmitSucceed<EmptyResponse> {
                override fun submitSucceed(data: EmptyResponse) {
                    val toast = Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }, null, null, BaseSubmiter.IMAGES_AS_LIST, BaseSubmiter.imageKey("imageList", Uploader.Prefix.certifs))
        }
    }

    /**
     * Performs the same submission as clickNext, but is reached from the modify-tenner bus event
     * rather than the button.
     */
    private  fun onSave() {
        if (getForm().extIsNotValid()) return
        val id = arguments?.getInt("contractId", 0) ?: 0
        getForm().getValue(false).subscribe { map ->
            BaseSubmiter.submit(context, map, object : SubmitValueWithImagesToServer.Service<EmptyResponse> {
                override fun get(map: Map<String, Any>): Observable<EmptyResponse> {
                    return BaseHttpMethod.getInstance().create(ContractService::class.java).reviseContractPersonInfo(id, map)
                }
            }, object : BaseSubmiter.ISubmitSucceed<EmptyResponse> {
                override fun submitSucceed(data: EmptyResponse) {
                    val toast = Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }, null, null, BaseSubmiter.IMAGES_AS_LIST, BaseSubmiter.imageKey("imageList", Uploader.Prefix.certifs))
        }
    }


    private fun getContractPerson() {
        val contractId = arguments?.getInt("contractId", 0) ?: 0
        BaseHttpMethod.getInstance().create(ContractService::class.java)
                .contractPerson(contractId)
                .execute(this, CommonSubscribe.newInstanceWithOutProgress { t -> loadContractPersonSucceed(t) })

    }

    private fun loadContractPersonSucceed(t: ContractPersonResponse) {
        val rentType = t.billType
        // Editable only with permission, when not bound and not in status 5
        val editable = ContractPermission.hasEditPersonInfoPermission(rentType) && t.binding == 0 && (t.status as? Number)?.toInt() != 5

        // The third argument is the read-only flag, which is why editable is negated.
        ContractPersonInfoForm.create(form, t, !editable)
    }

    /**
     * Delivered on the main thread because the handler changes form elements.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: ActivityEvent) {
        if (event.message == EventBusEnum.EVENTBUS_CONTRACT_CONTACT) {
            // The cast throws if an event with this message carries anything other than a
            // ContactValue.
            var contact = event.`object` as ContactValue
            // If the form has no "ELEMENT_CONTACT" element, the safe call below leaves the form
            // unchanged.
            var pushElement = getForm().getElementByTag("ELEMENT_CONTACT") as PushElement?
            pushElement?.value = contact
        }
        if (event.message == EventBusEnum.EVENTBUS_CONTRACT_MODIFY_TENNER){
            onSave()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the registration in viewDidCreated, so each created view has exactly one
        // registration.
        EventBus.getDefault().unregister(this)
    }
}
