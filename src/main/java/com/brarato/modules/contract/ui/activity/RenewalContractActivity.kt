/*
 * Runs the renewal of an existing contract. It reads the contract from the intent, moves its start
 * date to the day after the old end and clears the end and sign times, then hosts a
 * RenewalContractFragment that reports back through EventBus events. Each event goes to one of
 * three flows: a contract preview through ContractService, a bill preview screen, or the renewal
 * submit with image uploads through BaseSubmiter. All flows merge their payload into the shared
 * value map, so keys from an earlier preview stay in later requests. Events are handled only
 * between registration in viewDidCreated and unregistration in onDestroy.
 */
package com.brarato.modules.contract.ui.activity

import android.content.Intent
import androidx.core.os.bundleOf

import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.DateConvertUtils
import com.brarato.common.UserManager
import com.brarato.enumpackage.ContractActionEnum
import com.brarato.enumpackage.EventBusEnum
import com.brarato.ext.execute
import com.brarato.ext.extDialog
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse
import com.brarato.modules.contract.service.entity.response.KVResponse
import com.brarato.modules.contract.service.entity.response.RenewalContractResponse
import com.brarato.modules.contract.ui.activity.detail.ContractDetailActivity
import com.brarato.modules.contract.ui.fragment.reset.RenewalContractFragment
import com.brarato.modules.contract.ui.model.DealLivingCost
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.image.Uploader
import com.brarato.ui.base.BaseFragmentActivity
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.MapRemoveNullUtil
import com.brarato.utils.SubmitValueWithImagesToServer

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class RenewalContractActivity : BaseFragmentActivity() {
    private lateinit var contractInfoResponse: ContractInfoResponse
    private lateinit var contractInfoZipPersonResponse: ContractInfoZipPersonResponse
    /**
     * Stays false unless a submitted payload holds "preing" equal to 1, and submitSucceed reads it
     * to choose the dialog message.
     */
    private var isNewEleContract: Boolean = false
    /**
     * Shared across every event for the life of the activity, and it is never cleared, so keys
     * pile up from one preview or submit to the next.
     */
    private val value = HashMap<String, Any?>()
    /**
     * True when the incoming billType is 5, and getValues turns it back into billType 5 or 1.
     */
    private var isOwner: Boolean = false
    override fun buildView(): Int {
        return R.layout.activity_frame_layout
    }

    override fun viewDidCreated() {
        EventBus.getDefault().register(this)
        //续签合同这里对时间进行一次处理,结束时间向后一天为下一次起租时间
        contractInfoZipPersonResponse = intent.getSerializableExtra("contractInfoZipPersonResponse") as ContractInfoZipPersonResponse
        contractInfoResponse = contractInfoZipPersonResponse.contractInfoResponse
        // A null rentEnd falls back to today, but an empty rentEnd is not null and is parsed as
        // empty text.
        val date = if (contractInfoResponse.rentEnd != null) {
            DateConvertUtils.getDayAfter(DateConvertUtils.stringToDate(contractInfoResponse.rentEnd
                    ?: "", "yyyy-MM-dd"))
        } else
            Date()
        contractInfoResponse.rentStart = DateConvertUtils.dateToString(date, "yyyy-MM-dd")
        // These edits run before initDefaultFragment bundles contractInfoZipPersonResponse, so
        // this order has to stay.
        contractInfoResponse.rentEnd = ""
        contractInfoResponse.actSginTime = ""

        isOwner = contractInfoResponse.billType == 5

        //fragment
        initDefaultFragment()
    }

    private fun initDefaultFragment() {
        val bundle = bundleOf("contractInfoZipPersonResponse" to contractInfoZipPersonResponse,
                "isOwner" to isOwner,
                "actionType" to ContractActionEnum.ACTION_RENEW)
        loadRootFragment(R.id.frameLayout,
                RenewalContractFragment.newInstance(bundle))
    }

    /**
     * MAIN thread mode lets the handlers start screens and network calls directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        when (event.message) {
            EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_CONTRACT -> getPreview(event)
            EventBusEnum.EVENTBUS_CONTRACT_FINISHED -> {
                value.putAll(getValues(event))
                // Throws ClassCastException if "preing" arrives as anything but an Int.
                value["preing"]?.let {
                    isNewEleContract = (it as Int) == 1
                }
                value["yearType"] = 1
                val list = ArrayList<SubmitValueWithImagesToServer.ImageKey>()
                val preLivingCost = value["preLivingCost"]
                if (preLivingCost != null) {
                    // Living cost entries add their own image keys, and "contractImages" is always
                    // appended after them.
                    list.addAll(DealLivingCost.dealLivingCost(value, preLivingCost as List<*>))
                }
                list.add(BaseSubmiter.imageKey("contractImages", Uploader.Prefix.contract))
                // The renewal is posted to contractInfoResponse.id once uploads finish, and
                // DealLivingCost.dealImages places the uploaded images back into the values.
                BaseSubmiter.submit(this, value, object : SubmitValueWithImagesToServer.Service<RenewalContractResponse> {
                    override fun get(map: Map<String, Any?>): Observable<RenewalContractResponse> {
                        return contractService.renewal(contractInfoResponse.id, map)
                    }
                }, object : BaseSubmiter.ISubmitSucceed<RenewalContractResponse> {
                    override fun submitSucceed(data: RenewalContractResponse) {
                        this@RenewalContractActivity.submitSucceed(data)
                    }
                }, BaseSubmiter.IUpLoadImageFinished { v, images -> DealLivingCost.dealImages(v, images) }, null, BaseSubmiter.IMAGES_AS_JSON, *list.toTypedArray())

            }
            EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_BILL -> {
                value.putAll(getValues(event))
                // Works on a copy, so removing preLivingCost and adding parentId and tagId leave
                // the shared value map unchanged.
                val map = HashMap<String, Any?>()
                map.putAll(value)
                map.remove("preLivingCost")
                map["parentId"] = contractInfoResponse.contractId
                map["tagId"] = 5
                MapRemoveNullUtil.removeNullValue(map)
                skipActivity(PreViewBillActivity::class.java, bundleOf("values" to map))
            }
        }
    }

    private val contractService: ContractService by lazy {
        BaseHttpMethod.getInstance().create(ContractService::class.java)
    }

    private fun getPreview(event: ActivityEvent) {
        // Unlike the bill preview, this writes parentId and tagId and strips nulls in the shared
        // map itself, so these keys also go into a later renewal submit.
        value.putAll(getValues(event))
        value["parentId"] = contractInfoResponse.contractId
        value["tagId"] = 5
        MapRemoveNullUtil.removeNullValue(value)
        contractService.previewContract(value)
                .execute(this, CommonSubscribe.newInstanceWithOutProgress<KVResponse> { doNextStepAfterPreviewSuccess(it) })
    }

    /**
     * Copies the fragment payload, then overwrites it with fields from the contract, so payload
     * keys of the same names are lost. For example, when isOwner is true, billType is sent as 5
     * whatever the payload held.
     */
    private fun getValues(event: ActivityEvent): HashMap<String, Any?> {
        // Unchecked cast: a payload that is not a map throws here.
        val map = event.`object` as Map<String, Any?>
        val value = HashMap<String, Any?>()
        value.putAll(map)
        //参数拼接
        value["contractId"] = contractInfoResponse.id
        value["flId"] = contractInfoResponse.flId
        value["flatmateId"] = contractInfoResponse.flatmateId
        value["bizType"] = contractInfoResponse.bizType
        value["constate"] = 1
        value["billType"] = if (isOwner) 5 else 1
        value["houseId"] = contractInfoResponse.houseId
        value["roomId"] = contractInfoResponse.roomId
        return value
    }

    private fun doNextStepAfterPreviewSuccess(u: KVResponse) {
        // Only the "v" field of the preview response is passed on.
        skipActivity(PreViewContractActivity::class.java, bundleOf("v" to u.v))
    }

    private fun submitSucceed(res: RenewalContractResponse) {
        // When fmCheck is 1, a confirmation dialog is shown; any other value goes straight to
        // QrCodeActivity.
        if (res.fmCheck == 1) {
            // False when the preference or contractCheck is null, or when fm is not 1.
            val check = UserManager.getInstance().preference?.contractCheck?.fm == 1
            val msg = if (isNewEleContract) {
                if (check) {
                    "已向租客发送签约邀请，请等待管理员审批合同。"
                } else {
                    "已向租客发送签约邀请。"
                }
            } else {
                "系统已经创建相应的收款提醒及待定款项账单。"
            }
            // Confirming opens the contract detail with CLEAR_TOP and then closes this screen.
            context.extDialog("合同续租成功", msg, "确定", "", Consumer<String> {
                skipActivity(ContractDetailActivity::class.java, bundleOf("contractId" to res.id), Intent.FLAG_ACTIVITY_CLEAR_TOP)
                finish()
            }, null, false)
        } else {
            // sendMsg is true only if the stored value equals the Int 1.
            startActivity<QrCodeActivity>("contractId" to res.id, "sendMsg" to (value["sendMsg"] == 1))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered after super.onDestroy, so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this)
    }


}
