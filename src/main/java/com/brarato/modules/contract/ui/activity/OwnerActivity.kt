/*
 * Drives owner contract creation from a CreateContractFragment and submits the result to the book
 * endpoint. Form data arrives through EventBus events and is merged into the activity-wide values
 * map. That map is never cleared, so keys from earlier events stay unless a later event overwrites
 * them. A contract-finished event either submits directly or, when paidType is 3, first opens
 * PaidByBillFragment; the paid-by-bill event then merges its map and submits after a 500 ms delay.
 * A preview event opens PreViewBillActivity with the current values, and the EventBus registration
 * made in viewDidCreated is released in onDestroy.
 */
package com.brarato.modules.contract.ui.activity

import android.content.Intent
import androidx.core.os.bundleOf
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.enumpackage.EventBusEnum
import com.brarato.ext.delay
import com.brarato.ext.extDialog
import com.brarato.modules.contract.service.entity.response.BookResponse
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.ui.fragment.create.CreateContractFragment
import com.brarato.modules.contract.ui.fragment.create.PaidByBillFragment
import com.brarato.service.entity.ActivityEvent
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
import kotlin.TypeCastException

class OwnerActivity : BaseFragmentActivity() {

    override fun buildView(): Int = R.layout.activity_frame_layout

    private var ownerFragment: CreateContractFragment? = null

    private val values = hashMapOf<String, Any>()

    override fun viewDidCreated() {
        EventBus.getDefault().register(this)
        initDefaultFragment()
    }

    private fun initDefaultFragment() {
        ownerFragment = CreateContractFragment()
        val bundle = intent.extras
        // When the intent carries no extras, these flags are skipped and the fragment gets a null
        // bundle.
        bundle?.putInt("contractType", 3)
        bundle?.putBoolean("isOwner", true)

        val createContractValues = intent.getSerializableExtra("value") as HashMap<String, Any>?
        if (createContractValues != null) {
            values.putAll(createContractValues)
            // The merged values map itself goes into the bundle, so the fragment starts from the
            // values passed in under "value".
            bundle?.putSerializable("value", values)
        }
        loadRootFragment(
            R.id.frameLayout, CreateContractFragment.newInstance(bundle)
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        event.message?.let {
            when (it) {
                EventBusEnum.EVENTBUS_CONTRACT_FINISHED -> dealPaidByBill(event)
            // 期初账单统一保存
                EventBusEnum.EVENTBUS_PAID_BY_BILL_FINISHED -> {
                    val map = event.`object` as Map<String, Any>?
                    (map)?.let { m -> values.putAll(m) }
                    // Submission waits 500 ms after the selected opening-bill data has been merged
                    // into values.
                    delay(500, this, Consumer<Long> {
                        createContract()
                    })
                }
                EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_BILL -> {
                    // 预览期初账单
                    values.putAll(getValues(event))
                    // Null entries are stripped before the map is put into the bundle for the
                    // preview screen.
                    MapRemoveNullUtil.removeNullValue(values)
                    skipActivity(PreViewBillActivity::class.java, bundleOf("values" to values))
                }
                else -> Unit
            }
        }
    }

    /**
     * 如果paidType = 3，启动选择期初已缴款项的fragment，否则直接创建合同
     */
    private fun dealPaidByBill(event: ActivityEvent) {
        // 处理签约合同
        values.putAll(getValues(event))
        // When present, paidType must be an Int, or the cast throws. Example: paidType 3 opens
        // bill selection, while paidType 1 or a missing key submits straight away.
        if (values.containsKey("paidType") && values["paidType"] as Int == 3) {
            // 选择期初账单
            val copyValues = hashMapOf<String, Any>()
            copyValues.putAll(values)
            // Only the copy loses preLivingCost and its null entries; values keeps them for the
            // later submission.
            copyValues.remove("preLivingCost")
            MapRemoveNullUtil.removeNullValue(copyValues)
            start(
                PaidByBillFragment.newInstance(bundleOf("values" to copyValues, "isOnline" to false))
            )
        } else {
            createContract()
        }
    }

    /**
     * 创建合同
     */
    private fun createContract() {
        // values is sent through ContractService.book, and each imageKey pairs an image entry of
        // values with an Uploader prefix, passed along with IMAGES_AS_JSON.
        BaseSubmiter.submit(
                this, values, SubmitValueWithImagesToServer.Service<BookResponse> {
                BaseHttpMethod.getInstance().create(ContractService::class.java).book(it)
            },
                  object :
                BaseSubmiter.ISubmitSucceed<BookResponse> {
                override fun submitSucceed(response: BookResponse) {
                    // 提交成功后的操作
                    this@OwnerActivity.submitSucceed()
                }
            }, null, null, BaseSubmiter.IMAGES_AS_JSON, BaseSubmiter.imageKey("contractImages", Uploader.Prefix.contract) , BaseSubmiter.imageKey("certifsImages", Uploader.Prefix.certifs) , BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof)
        )
    }

    /**
     * 获取合同创建的数据
     */
    private fun getValues(event: ActivityEvent): HashMap<String, Any> {
        // A null event object throws TypeCastException, and an object that is not a Map fails the
        // cast.
        @Suppress("UNCHECKED_CAST")
        val contractValues = event.`object` as Map<String, Any>?
                ?: throw TypeCastException("null cannot be cast to non-null type kotlin.collections.Map<kotlin.String, kotlin.Any>")
        val copyValues = hashMapOf<String, Any>()
        copyValues.putAll(contractValues)

        // 获取上个界面传递的 需要签约的数据
        val createContractValues = intent.getSerializableExtra("searchHouse") as SearchHouseResponse?
        createContractValues?.let {
            // The house fields from the searchHouse extra overwrite any of the same keys sent by
            // the event.
            copyValues["houseId"] = it.houseId
            copyValues["roomId"] = it.roomId
            copyValues["bizType"] = it.bizType
        }

        // 自带一些条件
        copyValues["constate"] = 1
        copyValues["billType"] = 5
        copyValues["yearType"] = 1
        return copyValues
    }

    /**
     * 提交成功后的操作
     */
    private fun submitSucceed() {
        extDialog(
            context,
            "合同创建成功",
            "系统已经创建相应的付款提醒及待定款项账单。",
            "继续登记",
            "返回",
            Consumer {
                // The first callback only closes this screen.
                this.finish()
            },
            Consumer {
                // The second callback opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP and then
                // closes this screen.
                skipActivity(MainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP)
                finish()
            },
            false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
