/*
 * Runs the reset of an existing contract from the tenant side. It loads a reset form fragment and
 * reacts to EventBus events that the fragments post back. A finished form either opens a
 * pay-by-bill fragment when paidType is 3 or is submitted with its images. Preview events open a
 * contract or receipt preview instead. The values map gathers fields across events, so data from
 * earlier steps is still there when the later submit or preview uses it.
 */
package com.brarato.modules.contract.ui.activity

import android.content.Intent
import androidx.core.os.bundleOf
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.enumpackage.ContractActionEnum
import com.brarato.enumpackage.EventBusEnum
import com.brarato.ext.delay
import com.brarato.ext.execute
import com.brarato.ext.extDialog
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.BookResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse
import com.brarato.modules.contract.service.entity.response.KVResponse
import com.brarato.modules.contract.ui.fragment.create.PaidByBillFragment
import com.brarato.modules.contract.ui.fragment.reset.ResetContractFragment
import com.brarato.modules.contract.ui.model.DealLivingCost
import com.brarato.service.entity.ActivityEvent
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

class ResetTenantActivity : BaseFragmentActivity() {

    /**
     * Both lateinit fields are set in viewDidCreated from the intent and are read by getValues, so
     * events must not be handled before that assignment runs.
     */
    private lateinit var contractInfoResponse: ContractInfoResponse

    private lateinit var contractInfoZipPersonResponse: ContractInfoZipPersonResponse

    /**
     * Picks the endpoint in resetContract: onlinePre when true, book otherwise.
     */
    private var isNewEleContract = false
    /**
     * Shared by every handler; each putAll overwrites keys that are already present, so the latest
     * event's value for a key wins.
     */
    private val values = HashMap<String, Any?>()

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun viewDidCreated() {
        EventBus.getDefault().register(this)
        initDefaultFragment()
        // Requires this Serializable extra; a missing or differently typed extra makes the cast
        // throw.
        contractInfoZipPersonResponse = intent.getSerializableExtra("contractInfoZipPersonResponse") as ContractInfoZipPersonResponse
        contractInfoResponse = contractInfoZipPersonResponse.contractInfoResponse
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        when (event.message) {
        //合同页面结束
            EventBusEnum.EVENTBUS_CONTRACT_FINISHED -> {
                dealPaidByBill(event)
            }
        //按月付定制费用
            EventBusEnum.EVENTBUS_PAID_BY_BILL_FINISHED -> {
                (event.`object` as Map<String, Any?>?)?.let { values.putAll(it) }
                delay(500, this) {
                    resetContract()
                }
            }
        //预览合同
            EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_CONTRACT -> {
                getPreview(event)
            }
        //预览收据
            EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_BILL -> {
                values.putAll(getValues(event))
                // Works on a copy so that removing preLivingCost and stripping nulls leaves the
                // shared map intact for a later submit.
                val v = HashMap<String, Any?>()
                v.putAll(values)
                v.remove("preLivingCost")
                MapRemoveNullUtil.removeNullValue(v)
                skipActivity(PreViewBillActivity::class.java, bundleOf("values" to v))
            }
        }
    }

    override fun buildView() = R.layout.activity_frame_layout

    /*
  *处理按次交易页面
  * */
    private fun dealPaidByBill(event: ActivityEvent) {
        values.putAll(getValues(event))
        if (values.containsKey("paidType")) {
            // Requires paidType to be an Int. For example, 3 opens PaidByBillFragment and returns,
            // while 1 falls through to an immediate submit.
            if ((values["paidType"] as Int) == 3) {
                val v = HashMap<String, Any?>()
                v.putAll(values)
                v.remove("preLivingCost")
                MapRemoveNullUtil.removeNullValue(v)
                start(PaidByBillFragment.newInstance(bundleOf("values" to v)))
                return
            }
        }
        resetContract()
    }

    /*
   * 提交重置后的合同（含图片上传），返回合同号，
   * 再根据面签结果跳转二维码或弹框提示
   * */
    private fun resetContract() {
        // If preing is absent, isNewEleContract keeps its previous value rather than resetting to
        // false.
        values["preing"]?.let {
            isNewEleContract = (it as Int) == 1
        }

        val imageKeys = arrayListOf<SubmitValueWithImagesToServer.ImageKey>()

        (values["preLivingCost"] as List<Map<String, Any?>>?)?.let {
            // DealLivingCost turns each living-cost entry into image keys and is also given
            // values.
            imageKeys.addAll(DealLivingCost.dealLivingCost(values, it))
        }

        // These three image fields are always added, each with its own upload prefix.
        imageKeys.add(BaseSubmiter.imageKey("contractImages", Uploader.Prefix.contract))
        imageKeys.add(BaseSubmiter.imageKey("certifsImages", Uploader.Prefix.certifs))
        imageKeys.add(BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof))

        val submitService = if (isNewEleContract) {
            SubmitValueWithImagesToServer.Service<BookResponse> { v -> BaseHttpMethod.getInstance().create(ContractService::class.java).onlinePre(v) }
        } else {
            SubmitValueWithImagesToServer.Service<BookResponse> { v -> BaseHttpMethod.getInstance().create(ContractService::class.java).book(v) }
        }

        // The image keys, the endpoint and an upload-finished hook go to BaseSubmiter; the hook
        // lets DealLivingCost work the uploaded images back into values, and the success callback
        // receives the BookResponse.
        BaseSubmiter.submit(
                this,
                values,
                submitService,
                BaseSubmiter.ISubmitSucceed<BookResponse> {
                    submitSucceed(it)
                },
                BaseSubmiter.IUpLoadImageFinished { values, images -> DealLivingCost.dealImages(values, images) },
                imageListKeys = *imageKeys.toTypedArray()
        )
    }


    /*
  * 处理获取合同预览
  * */
    private fun getPreview(event: ActivityEvent) {
        values.putAll(getValues(event))
        // Unlike the receipt preview, nulls are stripped from the shared map itself, and
        // preLivingCost is kept.
        MapRemoveNullUtil.removeNullValue(values)
        // Runs without a progress indicator; only a successful response reaches
        // doNextStepAfterPreviewSuccess.
        BaseHttpMethod.getInstance().create(ContractService::class.java).previewContract(values).execute(this, CommonSubscribe.newInstanceWithOutProgress<KVResponse>(Consumer { doNextStepAfterPreviewSuccess(it) }))
    }

    /*
    * 处理合同预览
    * */
    private fun doNextStepAfterPreviewSuccess(u: KVResponse) {
        skipActivity(PreViewContractActivity::class.java, bundleOf("v" to u.v))
    }

    /*
    * 初始化加载 Fragment
    * */
    private fun initDefaultFragment() {
        // Adds the owner flag and reset action to the intent's own extras; when the intent has no
        // extras, the fragment gets null.
        val extras = intent.extras
        extras?.putBoolean("isOwner", false)
        extras?.putSerializable("actionType", ContractActionEnum.ACTION_RESET)
        loadRootFragment(R.id.frameLayout, ResetContractFragment.newInstance(extras))
    }

    private fun getValues(event: ActivityEvent): HashMap<String, Any?> {
        // Non-null cast, so a null event object throws here.
        val map = event.`object` as Map<String, Any?>
        val values = HashMap<String, Any?>()
        values.putAll(map)
        // These fixed fields are written after the event map, so they override any same-named keys
        // it sent.
        values["contractId"] = contractInfoZipPersonResponse.contractInfoResponse.id
        values["bizType"] = contractInfoZipPersonResponse.contractInfoResponse.bizType

        values["constate"] = 1
        values["billType"] = 1
        values["reseting"] = 1
        values["houseId"] = contractInfoResponse.houseId
        values["roomId"] = contractInfoResponse.roomId
        values["yearType"] = 1
        return values
    }

    private fun submitSucceed(res: BookResponse) {
        // Any fmCheck other than 1 opens the QR code page, with sendMsg true only if
        // values["sendMsg"] equals 1. An fmCheck of 1 shows a dialog whose confirm returns to
        // MainActivity with CLEAR_TOP and finishes this activity.
        if (res.fmCheck != 1) {
            startActivity<QrCodeActivity>("contractId" to res.contractId, "sendMsg" to (values["sendMsg"] == 1))
        } else {
            context.extDialog("重置成功", "合同已重置成功，已创建相应收款提醒", "确定", "", Consumer {
                skipActivity(MainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP)
                finish()
            }, null, false)
        }
    }

}
