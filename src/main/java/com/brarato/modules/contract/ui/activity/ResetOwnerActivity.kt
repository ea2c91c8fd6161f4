/*
 * Runs an owner-side contract reset: it hosts a reset form fragment, gathers the form's output
 * from EventBus events into one shared map, and submits that map with its image lists through
 * ContractService.book. A finished form is either submitted straight away or, when paidType is 3,
 * first sent to a bill payment fragment whose result is merged in and submitted after a
 * half-second delay. A preview event opens the bill preview screen with the merged values instead.
 * Registration in viewDidCreated is paired with the unregister in onDestroy.
 */
package com.brarato.modules.contract.ui.activity

import android.content.Intent
import androidx.core.os.bundleOf
import com.brarato.R
import com.brarato.enumpackage.ContractActionEnum
import com.brarato.enumpackage.EventBusEnum
import com.brarato.ext.delay
import com.brarato.ext.extDialog
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.BookResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse
import com.brarato.modules.contract.ui.fragment.create.PaidByBillFragment
import com.brarato.modules.contract.ui.fragment.reset.ResetContractFragment
import com.brarato.base.net.BaseHttpMethod
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.image.Uploader
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.base.BaseFragmentActivity
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.MapRemoveNullUtil
import com.brarato.utils.SubmitValueWithImagesToServer
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ResetOwnerActivity : BaseFragmentActivity() {
    private lateinit var resetOwnerFragment: ResetContractFragment

    private lateinit var contractInfoZipPersonResponse: ContractInfoZipPersonResponse
    private lateinit var contractInfoResponse: ContractInfoResponse
    /**
     * Accumulates values across events; each putAll overwrites same-named keys, so the payment
     * step's result replaces matching form fields.
     */
    private val values = HashMap<String, Any?>()
    override fun viewDidCreated() {
        EventBus.getDefault().register(this)

        // Throws if the launching intent lacks this extra or holds another type; both contract
        // fields must be set before any event arrives because getValues reads them.
        contractInfoZipPersonResponse = intent.getSerializableExtra(
            "contractInfoZipPersonResponse"
        ) as ContractInfoZipPersonResponse
        contractInfoResponse = contractInfoZipPersonResponse.contractInfoResponse
        initDefaultFragment()
    }

    override fun buildView(): Int {
        return R.layout.activity_frame_layout
    }

    private fun initDefaultFragment() {
        val bundle = intent.extras
        // The flags are written into the activity's own extras, so the fragment receives the
        // incoming extras plus these two; with no extras, null is passed and no flags are set.
        bundle?.let {
            it.putBoolean("isOwner", true)
            it.putSerializable("actionType", ContractActionEnum.ACTION_RESET)
        }
        resetOwnerFragment = ResetContractFragment.newInstance(bundle)
        loadRootFragment(
            R.id.frameLayout,
            resetOwnerFragment
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        if (event.message == null) return
        when (event.message) {
            EventBusEnum.EVENTBUS_CONTRACT_FINISHED -> dealPaidByBill(event)
            EventBusEnum.EVENTBUS_PAID_BY_BILL_FINISHED -> {
                (event.`object` as Map<String, Any?>?)?.let { values.putAll(it) }
                // After 500 ms, resetContract submits the whole accumulated map, form fields
                // included.
                delay(500L, this, Consumer<Long> { resetContract() })
            }
            EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_BILL -> {
                values.putAll(getValues(event))
                // Nulls are stripped before the map goes into the bundle.
                MapRemoveNullUtil.removeNullValue(values)
                skipActivity(PreViewBillActivity::class.java, bundleOf("values" to values))
            }
            else -> {
            }
        }
    }

    private fun dealPaidByBill(event:ActivityEvent) {
        values.putAll(getValues(event))
        // Example: paidType 3 opens PaidByBillFragment with a copy that drops preLivingCost and
        // nulls, leaving values itself untouched; any other paidType, or no paidType key, submits
        // immediately. A present but non-Int or null paidType makes the cast throw.
        if (values.containsKey("paidType") && values["paidType"] as Int == 3) {
            val bundle = bundleOf("values" to HashMap<String, Any?>().apply {
                putAll(this@ResetOwnerActivity.values)
                remove("preLivingCost")
                MapRemoveNullUtil.removeNullValue(this)
            })
            start(PaidByBillFragment.newInstance(bundle))
        } else {
            resetContract()
        }
    }

    private fun resetContract() {
        // Uses the accumulated values as the request fields, with book as the call; each imageKey
        // pairs a key holding an image list with an Uploader prefix, and IMAGES_AS_JSON selects
        // how the images are sent.
        BaseSubmiter.submit<BookResponse>(this,
            values,
            object : SubmitValueWithImagesToServer.Service<BookResponse> {
                override fun get(fieldMap: Map<String, Any>): Observable<BookResponse> {
                    return BaseHttpMethod.getInstance().create(ContractService::class.java)
                        .book(fieldMap)
                }
            },
            object : BaseSubmiter.ISubmitSucceed<BookResponse> {
                override fun submitSucceed(response: BookResponse) {
                    this@ResetOwnerActivity.submitSucceed()
                }
            },
            null,
            null,
            BaseSubmiter.IMAGES_AS_JSON,
            BaseSubmiter.imageKey("contractImages", Uploader.Prefix.contract),
            BaseSubmiter.imageKey("certifsImages", Uploader.Prefix.certifs),
            BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof))
    }

    private fun getValues(event: ActivityEvent): HashMap<String, Any?> {
        val values = HashMap<String, Any?>()
        // The event object must be a non-null map or the cast throws; the identifiers and fixed
        // flags set below override any same-named keys from the event.
        values.putAll(event.`object` as Map<String, Any?>)
        values["contractId"] = contractInfoZipPersonResponse.contractInfoResponse.id
        values["bizType"] = contractInfoZipPersonResponse.contractInfoResponse.bizType
        values["constate"] = 1
        values["billType"] = 5
        values["reseting"] = 1
        values["houseId"] = contractInfoResponse.houseId
        values["roomId"] = contractInfoResponse.roomId
        values["yearType"] = 1
        return values
    }

    private fun submitSucceed() = context.extDialog("重置成功",
        "合同已重置成功，已创建相应付款提醒。",
        "确定",
        "",
        Consumer<String> {
            // Confirming returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and closes this
            // screen.
            skipActivity(MainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP)
            finish()
        },
        null,
        false)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the reset fragment's form, if it has one; relies on viewDidCreated
        // having initialised resetOwnerFragment.
        resetOwnerFragment.form?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
