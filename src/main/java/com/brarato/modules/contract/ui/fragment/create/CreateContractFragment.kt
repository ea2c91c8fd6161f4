/*
 * Builds the new-contract form for a house passed in the arguments. It then fills the form with
 * echoed values, default deposit and fee content, default handover items, and blocked rental
 * dates. viewDidCreated stores the house. createForm decides whether the rent price and online
 * channels must be fetched before the form is built. newForm builds the form, fills it through
 * fillForm and only then hands over to the superclass. fillForm ends by requesting the blocked
 * date ranges, and getDatesSucceed turns the reply into calendars on the RENT element.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.os.Bundle
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.DateUtils
import com.brarato.enumpackage.ContractActionEnum
import com.brarato.ext.execute
import com.brarato.form.model.DoubleDatePickerElement
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse
import com.brarato.modules.contract.ui.fragment.model.DepositFeeConOperate
import com.brarato.modules.contract.ui.fragment.model.GoodDeliveryOperate
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.response.ChannelResponse
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.RenInfoZipChannelResponse
import com.brarato.service.entity.response.RentPriceResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.ui.form.ContractSpanFixedElement
import com.brarato.ui.form.create.CreateContractForm
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.util.Calendar

//新建合同
class CreateContractFragment : ContractFragment() {

    /**
     * House taken from the "searchHouse" argument; when it is null, fillForm skips the default
     * handover items and the blocked-date request.
     */
    private var searchHouseResponse: SearchHouseResponse? = null

    companion object {
        /**
         * The bundle is passed through unchanged as arguments, so the caller must put the house
         * under the "searchHouse" key.
         */
        fun newInstance(bundle: Bundle?): CreateContractFragment {
            val fragment = CreateContractFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun viewDidCreated() {
        // The house is read before calling the superclass, so it is already set for any form setup
        // that the superclass start-up leads into.
        searchHouseResponse = arguments?.getSerializable("searchHouse") as SearchHouseResponse?
        super.viewDidCreated()
    }

    //远程获取屏蔽时间段
    private fun setDisableDates(house: SearchHouseResponse) {
        // Requests the blocked date ranges for this house. billType is 5 on the owner side and 1
        // otherwise, and the path id depends on the side and on bizType. For example, a non-owner
        // with bizType 2 sends roomId, while an owner with bizType 2 sends houseId; any unmatched
        // bizType sends 0.
        val params: MutableMap<String, Any> = HashMap()
        params["bizType"] = house.bizType
        params["billType"] = if (isOwner) 5 else 1
        params["contractId"] = house.contractId
        val id = if (isOwner) {
            when (house.bizType) {
                1, 2 -> house.houseId
                3 -> house.buildingId
                else -> 0
            }
        } else {
            when (house.bizType) {
                1, 3 -> house.houseId
                2 -> house.roomId
                else -> 0
            }
        }

        // Runs without a progress indicator, bound to this fragment, and hands the reply to
        // getDatesSucceed.
        BaseHttpMethod.getInstance().create(ContractService::class.java)
                .shieldDates(id, params).execute(
                this, CommonSubscribe.newInstanceWithOutProgress {
            getDatesSucceed(it)
        })
    }

    /**
     * Expands every returned range into Calendars through DateUtils and puts them all on the RENT
     * element. A null or empty list still reaches the element, as an empty array.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getDatesSucceed(response: CommonResponse<ShieldDatesResponse?>) {
        val responses: List<ShieldDatesResponse?>? = response.data
        val dates: MutableList<Calendar> = ArrayList()
        if (!responses.isNullOrEmpty()) {
            responses.forEach { range ->
                dates.addAll(DateUtils.dateRangeToCalendars(range?.startDate, range?.endDate))
            }
        }
        // The RENT element's class decides how the dates are set. A missing element is skipped.
        when (val element = form.getElementByTag("RENT")) {
            is ContractSpanFixedElement -> element.disableCalendars = dates.toTypedArray()
            is DoubleDatePickerElement -> element.setDisableCalendars(dates.toTypedArray())
        }

    }


    override fun createForm() {
        // Only a non-owner creating a contract, either directly or from a booking, fetches the
        // rent price and online channels before the form is built; every other case builds the
        // form straight away.
        if (!isOwner && (contractActionEnum == ContractActionEnum.ACTION_CREATE || contractActionEnum == ContractActionEnum.ACTION_BOOK_TO_CREATE)) {
            searchHouseResponse?.let { house ->
                val params: MutableMap<String, Any> = HashMap()
                params["houseId"] = house.houseId
                params["roomId"] = house.roomId
                // Both requests use the same houseId and roomId parameters. zip emits only after
                // each request has emitted, so newForm runs once both the rent price and the
                // channels are available.
                val rentPriceRequest: Observable<RentPriceResponse> = BaseHttpMethod.getInstance().create(HouseService::class.java)
                        .getRentPrice(params)
                val channelRequest: Observable<CommonResponse<ChannelResponse>> = BaseHttpMethod.getInstance().create(ContractService::class.java)
                        .getOnlineChannels(params)
                //合并租金信息和渠道信息
                Observable.zip(rentPriceRequest, channelRequest, BiFunction<RentPriceResponse, CommonResponse<ChannelResponse>, RenInfoZipChannelResponse> { response, channelResponse ->
                    RenInfoZipChannelResponse(response, channelResponse)
                }).execute(this, CommonSubscribe.newInstanceWithOutProgress { response ->
                    newForm(response.rentPriceResponse, response.channelResponse.data)
                })
            }
        } else {
            newForm()
        }
    }

    /**
     * Both arguments default to null for the path that needs no remote data.
     */
    private fun newForm(
            rentPriceResponse: RentPriceResponse? = null,
            channels: List<ChannelResponse>? = null
    ) {
        CreateContractForm.create(
                form,
                this,
                isOwner,
                isPaperContract,
                isOnlineContract,
                contractActionEnum,
                rentPriceResponse,
                channels
        )
        // Filling happens after the form elements exist and before the superclass createForm runs.
        fillForm()
        super.createForm()
    }

    /**
     * First echoes any saved values from the "value" entry of data. Then, only for a plain create
     * action, it adds default deposit and fee content. When a house is present, it also loads the
     * default handover items for types 1 and 2 and requests the blocked dates.
     */
    @Suppress("UNCHECKED_CAST")
    private fun fillForm() {
        //回显数据
        val value = data.getSerializable("value") as HashMap<String, Any>?
        if (value != null) {
            setValue(value)
        }
        //设置预存及费用内容初始数据
        if (contractActionEnum == ContractActionEnum.ACTION_CREATE) {
            DepositFeeConOperate.createDefaultDeposit(isOwner, form)
            DepositFeeConOperate.createDefaultFeeCon(isOwner, form)
        }

        searchHouseResponse?.let {
            //设置交割物品默认值
            GoodDeliveryOperate.getDefaultItems(form, 1, it.bizType, it.houseId, it.roomId, this)
            GoodDeliveryOperate.getDefaultItems(form, 2, it.bizType, it.houseId, it.roomId, this)
            //远程获取屏蔽时间段
            setDisableDates(it)
        }
    }
}
