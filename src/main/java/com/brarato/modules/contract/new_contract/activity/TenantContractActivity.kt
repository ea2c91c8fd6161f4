/*
 * Hosts the contract form fragments and reacts to their EventBus events, registering in
 * viewDidCreated and unregistering in onDestroy. Each event's map is merged into the values map,
 * which is shared across events, so later events overwrite earlier keys. The finish event either
 * opens bill selection or submits. Preview events send a copy without living costs and null
 * values. submit uploads the images, calls the edit API or the create API, and shows the matching
 * success flow.
 */
package com.brarato.modules.contract.new_contract.activity

import android.content.Intent
import androidx.core.os.bundleOf
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.enumpackage.EventBusEnum
import com.brarato.ext.delay
import com.brarato.ext.execute
import com.brarato.ext.extDialog
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.BookResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse
import com.brarato.modules.contract.service.entity.response.KVResponse
import com.brarato.modules.contract.ui.activity.PreViewBillActivity
import com.brarato.modules.contract.ui.activity.PreViewContractActivity
import com.brarato.modules.contract.ui.activity.QrCodeActivity
import com.brarato.modules.contract.ui.fragment.create.CreateContractFragment
import com.brarato.modules.contract.ui.fragment.create.PaidByBillFragment
import com.brarato.modules.contract.ui.fragment.reset.ResetContractFragment
import com.brarato.modules.contract.ui.model.DealLivingCost
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.image.Uploader
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.base.BaseFragmentActivity
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.MapRemoveNullUtil
import com.brarato.utils.SubmitValueWithImagesToServer
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Tenant contract ("租客登记"): creates a contract for a searched house (extra "searchHouse"), or
 * modifies an existing one (extras "contractInfoZipPersonResponse", "modifyContractId").
 */
class TenantContractActivity : BaseFragmentActivity() {

    /**
     * Never cleared, so values from earlier events, such as previews, stay in later submits.
     */
    private val values = HashMap<String, Any?>()
    /**
     * 0 means a new contract and any other id means editing that contract.
     */
    private val modifyContractId by lazy { intent.getIntExtra("modifyContractId", 0) }

    override fun buildView() = R.layout.activity_frame_layout

    override fun viewDidCreated() {
        // Registration comes before the fragment is loaded, so events from it are not missed.
        EventBus.getDefault().register(this)
        loadRootFragment(R.id.frameLayout,
            if (modifyContractId != 0) ResetContractFragment.newInstance(intent.extras) else CreateContractFragment.newInstance(intent.extras))
    }

    @Suppress("UNCHECKED_CAST")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        when (event.message) {
            EventBusEnum.EVENTBUS_CONTRACT_FINISHED -> {
                // Merged before the check, so paidType comes from this event or an earlier one.
                values.putAll(getValues(event))
                // Bill selection is offered only when creating a contract and paidType is 3;
                // editing submits directly.
                if (values["paidType"] == 3 && modifyContractId == 0) {
                    start(PaidByBillFragment.newInstance(bundleOf("values" to previewValues())))
                } else {
                    submit()
                }
            }
            EventBusEnum.EVENTBUS_PAID_BY_BILL_FINISHED -> {
                (event.`object` as Map<String, Any?>?)?.let { values.putAll(it) }
                // Submission is deferred through delay(500) rather than started inside the event.
                delay(500, this, Consumer<Long> { submit() })
            }
            EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_CONTRACT -> {
                values.putAll(getValues(event))
                // The preview API returns a KVResponse whose v is passed to
                // PreViewContractActivity as "v".
                BaseHttpMethod.getInstance().create(ContractService::class.java).previewContract(previewValues())
                    .execute(this, CommonSubscribe.newInstance(Consumer<KVResponse> { skipActivity(PreViewContractActivity::class.java, bundleOf("v" to it.v)) }))
            }
            EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_BILL -> {
                values.putAll(getValues(event))
                // The bill preview is computed by the next activity from the cleaned values.
                skipActivity(PreViewBillActivity::class.java, bundleOf("values" to previewValues()))
            }
            else -> Unit
        }
    }

    /** The values without living costs and nulls, for previews and the bill choice. */
    private fun previewValues(): HashMap<String, Any?> {
        // A copy, so removing preLivingCost and nulls leaves values itself unchanged for the later
        // submit.
        val v = HashMap(values)
        v.remove("preLivingCost")
        MapRemoveNullUtil.removeNullValue(v)
        return v
    }

    @Suppress("UNCHECKED_CAST")
    private fun getValues(event: ActivityEvent): HashMap<String, Any?> {
        // Expects the event object to be a map, and copies it before adding fields.
        val map = HashMap(event.`object` as Map<String, Any?>)
        (intent.getSerializableExtra("searchHouse") as SearchHouseResponse?)?.let {
            map["houseId"] = it.houseId
            map["roomId"] = it.roomId
            map["bizType"] = it.bizType
        }
        (intent.getSerializableExtra("contractInfoZipPersonResponse") as ContractInfoZipPersonResponse?)?.contractInfoResponse?.let {
            map["contractId"] = it.id
            map["houseId"] = it.houseId
            map["roomId"] = it.roomId
            map["bizType"] = it.bizType
        }
        // A booking turned into a contract is sent with the booking's id.
        intent.getIntExtra("reserveId", 0).takeIf { it != 0 }?.let { map["contractId"] = it }
        // These three are always set to 1, overriding whatever the fragment sent.
        map["constate"] = 1
        map["billType"] = 1
        map["yearType"] = 1
        return map
    }

    @Suppress("UNCHECKED_CAST")
    private fun submit() {
        // Image keys from the living costs come first, then those for the contract, certificate
        // and proof images.
        val imageKeys = arrayListOf<SubmitValueWithImagesToServer.ImageKey>()
        (values["preLivingCost"] as List<*>?)?.let { imageKeys.addAll(DealLivingCost.dealLivingCost(values, it)) }
        imageKeys.add(BaseSubmiter.imageKey("contractImages", Uploader.Prefix.contract))
        imageKeys.add(BaseSubmiter.imageKey("certifsImages", Uploader.Prefix.certifs))
        imageKeys.add(BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof))
        val service = BaseHttpMethod.getInstance().create(ContractService::class.java)
        // Runs after the uploads, so DealLivingCost can place the uploaded images back into the
        // values.
        val imagesDone = BaseSubmiter.IUpLoadImageFinished { v, images -> DealLivingCost.dealImages(v, images) }
        if (modifyContractId != 0) {
            // Editing sends images as a list to editFmContract under the contract's id.
            BaseSubmiter.submit(this, values, SubmitValueWithImagesToServer.Service<EmptyResponse> { service.editFmContract(modifyContractId, it) },
                BaseSubmiter.ISubmitSucceed<EmptyResponse> { modifySucceed() }, imagesDone, null, BaseSubmiter.IMAGES_AS_LIST, *imageKeys.toTypedArray())
        } else {
            // A preing value of 1 sends the contract to onlinePre instead of book.
            val online = values["preing"] == 1
            // The living costs go as the "livingCost" JSON; the list itself has no form-field text.
            BaseSubmiter.submit(this, values, SubmitValueWithImagesToServer.Service<BookResponse> { it.remove("preLivingCost"); if (online) service.onlinePre(it) else service.book(it) },
                BaseSubmiter.ISubmitSucceed<BookResponse> { createSucceed(it) }, imagesDone, null, BaseSubmiter.IMAGES_AS_JSON, *imageKeys.toTypedArray())
        }
    }

    private fun createSucceed(res: BookResponse) {
        // Any fmCheck other than 1 leads to the QR code screen with contractId and a sendMsg flag
        // that is true only when sendMsg is 1.
        if (res.fmCheck != 1) {
            startActivity<QrCodeActivity>("contractId" to res.contractId, "sendMsg" to (values["sendMsg"] == 1))
            finish()
        } else {
            // The first callback only closes this screen. The second returns to MainActivity with
            // FLAG_ACTIVITY_CLEAR_TOP and then closes.
            extDialog(context, "合同创建成功", "系统已经创建相应的收款提醒及待定款项账单。", "继续登记", "返回",
                Consumer { finish() },
                Consumer {
                    skipActivity(MainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    finish()
                }, false)
        }
    }

    private fun modifySucceed() {
        // A screen opened with fromApproval true tells the user the contract went back for
        // approval.
        val msg = if (intent.getBooleanExtra("fromApproval", false)) "合同已修改，已重新提交审批" else "合同已修改"
        extDialog(context, "修改成功", msg, "确定", "", Consumer { finish() }, null, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in viewDidCreated.
        EventBus.getDefault().unregister(this)
    }
}
