/*
 * Drives a booking form for one house passed in the fragment arguments. On creation it fires the
 * blocked-date and rent-price requests together, zips their results, and builds the form from the
 * blocked ranges expanded into calendar days. Any cached values from the "value" argument are then
 * restored onto the form. When the next button is pressed, the form is validated and the phone and
 * ID fields are pattern-checked. An optional auth check fills certificateCode, and createBook
 * merges fixed house and billing fields from getValues before submitting with proof images; the
 * "searchHouse" argument is read in both places, so newInstance must receive a bundle carrying it.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.DateUtils
import com.brarato.base.utils.EmptyUtils
import com.brarato.base.utils.IdCardUtils
import com.brarato.base.utils.StatusBarUtil
import com.brarato.base.widget.TitleBar
import com.brarato.ext.execute
import com.brarato.ext.extCommonBackDialog
import com.brarato.ext.extDialog
import com.brarato.form.ext.extIsNotValid
import com.brarato.modules.contract.new_contract.model.AuthManager
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.BookResponse
import com.brarato.modules.contract.service.entity.response.DisableDateZipRentPrice
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.RentPriceResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.image.Uploader
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.form.create.CreateBookForm
import com.brarato.ui.fragment.BaseFormWithTitleFragment
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.util.Calendar
import java.util.regex.Pattern

class BookFragment : BaseFormWithTitleFragment<Any, BasePresenter<Any>>() {

    /**
     * No presenter is used; every request is issued directly through BaseHttpMethod from this
     * fragment.
     */
    override fun createPresenter(): BasePresenter<Any>? {
        return null
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        setNextButton("创建预定")
        // Loading starts as soon as the view exists, and the form is only built once both requests
        // have answered.
        getDisableTimeAndRentPrice()
    }

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.hideStateBar(StatusBarUtil.StatusBarLightMode(_mActivity) == 0)
        titleBar.defaultWhiteStyle(context, "", "预定", "关闭", null, TitleBar.TitleBarAction {
            // The close action goes through extCommonBackDialog, whose callback finishes the host
            // activity.
            context.extCommonBackDialog {
                getActivity()?.finish()
            }
        })
    }

    /**
     * 获取不可选择的时间
     */
    private fun getDisableTimeAndRentPrice() {
        // Without the house argument nothing can be requested, so the user is told and the screen
        // is closed.
        val house = arguments?.getSerializable("searchHouse") as SearchHouseResponse?
        if (house == null) {
            Toast.makeText(context, "获取房源失败，请重试", Toast.LENGTH_SHORT).show()
            context?.finish()
        } else {

            // 获取不可用日期
            val disableObserver = BaseHttpMethod.getInstance()
                .create(ContractService::class.java)
                .shieldDates(
                    if (house.bizType == 2) house.roomId else house.houseId,
                    hashMapOf<String, Any>("bizType" to house.bizType, "billType" to 1)
                )

            // 获取租金
            val rentPriceObserver = BaseHttpMethod.getInstance()
                .create(HouseService::class.java)
                .getRentPrice(hashMapOf<String, Any>("houseId" to house.houseId, "roomId" to house.roomId))

            // 合并请求
            Observable.zip(disableObserver, rentPriceObserver,
                BiFunction<CommonResponse<ShieldDatesResponse>, RentPriceResponse, DisableDateZipRentPrice> { t1, t2 ->
                    return@BiFunction DisableDateZipRentPrice(t1, t2)
                })
                .execute(this, CommonSubscribe.newInstanceWithOutProgress(Consumer<DisableDateZipRentPrice> {
                    // Runs only after both requests emit, because zip pairs the first result of
                    // each; an error from either goes to the subscriber instead and the form is
                    // not built. Each startDate to endDate range is expanded by
                    // dateRangeToCalendars into individual Calendar entries that the form
                    // disables.
                    val rentDates = it.disableDates.data
                    val disableDates = mutableListOf<Calendar>()
                    // A null or empty list leaves disableDates empty, so no day is blocked.
                    if (rentDates != null && rentDates.isNotEmpty()) {
                        rentDates.forEach { dates ->
                            disableDates.addAll(DateUtils.dateRangeToCalendars(
                                dates.startDate,
                                dates.endDate
                            ))
                        }
                    }
                    // 创建表单
                    CreateBookForm.create(form, disableDates.toTypedArray(), it.rentPrice)

                    // 缓存数据
                    val cache = arguments?.getSerializable("value")
                    // Values passed under "value" are applied to the freshly built form, so this
                    // must follow CreateBookForm.create.
                    if (cache != null) {
                        form.setValue(cache as HashMap<String, Any>)
                    }
                }))


        }
    }

    override fun clickNext() {
        // Nothing is read or submitted while the form reports invalid fields.
        if (form.extIsNotValid()) {
            return
        }
        // getValue(false) delivers the form map in a callback; each check below returns early with
        // a toast, so createBook runs only when all of them pass.
        form.getValue(false).subscribe(Consumer {
            // 手机号验证
            if (EmptyUtils.isNotEmpty(it["mobilePhone"])
                && !Pattern.matches(
                    "^(13|14|15|16|17|18|19)\\d{9}$",
                    it["mobilePhone"] as String
                )
            ) {
                // Reached when the phone is non-empty and is not 11 digits starting with 13 to 19;
                // for example 13812345678 passes and 12812345678 fails.
                Toast.makeText(context, "请输入有效的电话号码", Toast.LENGTH_SHORT).show()
                return@Consumer
            }
            // 身份证验证
            if (EmptyUtils.isNotEmpty(it["idNum"])) {
                val idCard = it["idNum"] as String
                // Type 1 numbers go through IdCardUtils.validateCard; any other type only needs at
                // least 4 characters, so "A12" is rejected and "A123" passes.
                if (it["idNumType"] == 1) {
                    if (!IdCardUtils.validateCard(idCard)) {
                        Toast.makeText(context, "请输入有效的身份证号", Toast.LENGTH_SHORT).show()
                        return@Consumer
                    }
                } else if (idCard.length < 4) {
                    Toast.makeText(context, "请输入有效的证件号", Toast.LENGTH_SHORT).show()
                    return@Consumer
                }
            }

            // 如果是身份证，则需要做校验
            val authForm = it["BOOK_TYPE"] == 2 && it["idNumType"] == 1
            // When BOOK_TYPE is 2 and the ID type is 1, the name and number are first checked
            // through AuthManager and the returned code is stored as certificateCode before
            // submitting; otherwise submission is immediate.
            if (authForm) {
                AuthManager().checkAuth(it["firstName"] as String, it["idNum"] as String) { code ->
                    it["certificateCode"] = code
                    createBook(it)
                }
            } else {
                createBook(it)
            }
        })
    }

    /**
     * 创建预定
     * @param value 表单值
     */
    private fun createBook(value: Map<String, Any>) {

        // getValues copies the form map, so the fixed fields added there do not change the map
        // passed in.
        val values = getValues(value)
        // BOOK_TYPE 2 sends the request to onlineReserve, any other value to book.
        val ifCreateDirectly = values["BOOK_TYPE"] == 2
        // Images under proofImages are handled with the billproof upload prefix and the
        // IMAGES_AS_JSON mode, while the lambda picks the endpoint for the final request.
        BaseSubmiter.submit(context, values, SubmitValueWithImagesToServer.Service<BookResponse> { requestMaps ->
            if (ifCreateDirectly) {
                BaseHttpMethod.getInstance().create(ContractService::class.java).onlineReserve(requestMaps)
            } else {
                BaseHttpMethod.getInstance().create(ContractService::class.java).book(requestMaps)
            }
        }, BaseSubmiter.ISubmitSucceed<BookResponse> {

                // One choice finishes this activity; the other opens MainActivity with
                // FLAG_ACTIVITY_CLEAR_TOP, clearing activities above it, and then finishes.
                context.extDialog("预定成功",
                    "预定成功，您可以返回列表或继续预定",
                    "继续预定", "返回",
                    {
                        getActivity()?.finish()

                    }, {
                        skipActivity(MainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        getActivity()?.finish()

                    }, false)

            }, null, null, BaseSubmiter.IMAGES_AS_JSON, BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof)
        )
    }

    /**
     * 将表单值添加外部传入的参数，和form无关的
     * @param formValue 表单值
     */
    private fun getValues(formValue: Map<String, Any>): HashMap<String, Any> {
        val result = hashMapOf<String, Any>()
        // Form values go in first, so any form key sharing a name with a fixed field below is
        // overwritten.
        result.putAll(formValue)

        val house = arguments?.getSerializable("searchHouse") as SearchHouseResponse
        result["houseId"] = house.houseId
        result["roomId"] = house.roomId
        // bizType is taken from the house again, the same value used when the blocked dates were
        // requested.
        result["bizType"] = house.bizType
        result["constate"] = 0
        result["billType"] = 1
        // 性别
        result["gender"] = 1
        // 国家
        result["country"] = 1
        result["occupation"] = 32
        result["telephoneCode"] = "+86"
        result["paidType"] = 2
        result["yearType"] = 1
        return result
    }

    companion object {
        /**
         * The bundle should carry "searchHouse" and may carry a "value" map to prefill the form.
         */
        fun newInstance(bundle: Bundle?): BookFragment {
            val fragment = BookFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
