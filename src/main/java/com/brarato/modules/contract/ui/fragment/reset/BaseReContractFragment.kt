/*
 * Builds the contract form for the reset and renewal screens from a serialized
 * ContractInfoZipPersonResponse passed in the fragment arguments. createForm sends the house's
 * rent-price request and its online-channel request in parallel and zips the two results. newForm
 * then builds the form from both results, runs the base setup, and asks the presenter to fill in
 * the existing contract. The presenter answers through setDepositCon, setFeeCon and setFormValue,
 * which all write into the same inherited form. For renewals, the personal-information elements
 * are hidden and the tagId picker is locked.
 */
package com.brarato.modules.contract.ui.fragment.reset

import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.enumpackage.ContractActionEnum
import com.brarato.ext.execute
import com.brarato.form.helper.Form
import com.brarato.form.model.PickerElement
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse
import com.brarato.modules.contract.service.presenter.ResetContractPresenter
import com.brarato.modules.contract.service.presenter.view.ResetContractView
import com.brarato.modules.contract.ui.fragment.create.ContractFragment
import com.brarato.modules.contract.ui.fragment.model.AddDepositAndFeeCon
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.response.ChannelResponse
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.RenInfoZipChannelResponse
import com.brarato.service.entity.response.RentPriceResponse
import com.brarato.ui.form.create.CreateContractForm
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.util.HashMap

open class BaseReContractFragment : ContractFragment(), ResetContractView {

    /**
     * Returns the inherited form on each access rather than caching it, so it always reflects the
     * current form instance.
     */
    override val fragmentForm: Form
        get() {
            return this.form
        }

    private var resetContractPresenter: ResetContractPresenter? = null

    /**
     * Creates the presenter only once; later calls return the same instance. newForm reaches the
     * presenter through this field, so it only fills values once this method has run.
     */
    override fun createPresenter(): ResetContractPresenter? {
        if (resetContractPresenter == null) {
            resetContractPresenter = ResetContractPresenter(context, this,
                    this)
        }
        return resetContractPresenter
    }

    /**
     * Presenter callback that adds the deposit condition to the form, with the layout depending on
     * whether the user is the owner.
     */
    override fun setDepositCon(depositCon: String) {
        AddDepositAndFeeCon.addDeposit(depositCon, isOwner(), form)
    }

    override fun setFeeCon(feeCon: String) {
        AddDepositAndFeeCon.addFeeCon(feeCon, isOwner(), form)
    }

    /**
     * Presenter callback that pushes a map of values, keyed by element tag, into the form.
     */
    override fun setFormValue(values: Map<String, Any?>) {
        this.setValue(values)
    }

    /**
     * Does nothing when there are no arguments or the contract key is absent, so no form is built
     * in that case.
     */
    override fun createForm() {
        if (arguments != null) {
            val contractInfoZipPersonResponse =
                arguments!!.getSerializable("contractInfoZipPersonResponse") as ContractInfoZipPersonResponse?
            if (contractInfoZipPersonResponse != null) {
                // The same houseId/roomId map is sent to both requests.
                val params: MutableMap<String, Any?> = HashMap()
                params["houseId"] = contractInfoZipPersonResponse.contractInfoResponse.houseId
                params["roomId"] = contractInfoZipPersonResponse.contractInfoResponse.roomId
                val rentPriceRequest =
                    BaseHttpMethod.getInstance().create(HouseService::class.java).getRentPrice(params)

                val onlineChannel = BaseHttpMethod.getInstance()
                    .create(ContractService::class.java)
                    .getOnlineChannels(params)

                // zip waits for one emission from each request and pairs them; if either request
                // errors, the combined stream errors and newForm is never reached.
                val observable = Observable.zip(
                    rentPriceRequest,
                    onlineChannel,
                    BiFunction<RentPriceResponse, CommonResponse<ChannelResponse>, RenInfoZipChannelResponse> { t1, t2 -> //处理两个接口信息
                        RenInfoZipChannelResponse(t1, t2)
                    }
                )

                // Subscribes without a progress indicator; on success, the rent price and the
                // channel list unwrapped from the response's data go to newForm.
                observable.execute(this,
                    CommonSubscribe
                        .newInstanceWithOutProgress(Consumer { renInfoZipChannelResponse ->
                            newForm(
                                renInfoZipChannelResponse.rentPriceResponse,
                                renInfoZipChannelResponse.channelResponse.data
                            )
                        })
                )
            }
        }
    }

    private fun newForm(
        rentPriceResponse: RentPriceResponse,
        channels: List<ChannelResponse>
    ) {
        // Form elements must exist before super.createForm and before the presenter sets values on
        // them.
        CreateContractForm.create(
            this.form,
            this,
            this.isOwner,
            isPaperContract,
            isOnlineContract,
            contractActionEnum,
            rentPriceResponse,
            channels
        )
        super.createForm()
        if (arguments != null) {
            // Non-null cast is reached only through createForm, which has already checked that
            // this argument exists.
            val contractInfoZipPersonResponse =
                arguments!!.getSerializable("contractInfoZipPersonResponse") as ContractInfoZipPersonResponse
            //重置合同中要判断是否是业主
            resetContractPresenter?.createForm(
                contractInfoZipPersonResponse,
                isOwner,
                contractActionEnum == ContractActionEnum.ACTION_RESET
            )
        }
        // 续租合同，隐藏用户信息
        if (contractActionEnum === ContractActionEnum.ACTION_RENEW && form != null) {
            // Each element is marked hidden and then re-evaluated so the change shows; a missing
            // tag is skipped by the safe calls.
            form!!.getElementByTag("基本信息")?.hidden(true)?.evaluateHidden()
            form!!.getElementByTag("mobilePhone")?.hidden(true)?.evaluateHidden()
            form!!.getElementByTag("firstName")?.hidden(true)?.evaluateHidden()
            form!!.getElementByTag("gender")?.hidden(true)?.evaluateHidden()
            form!!.getElementByTag("ELEMENT_CREDENTIALS")?.hidden(true)?.evaluateHidden()
            form!!.getElementByTag("ELEMENT_MORE_INFORMATION")?.hidden(true)?.evaluateHidden()
            // Presets the picker to 5 and disables it, so a renewal cannot change this field.
            val element = form!!.getElementByTag("tagId") as PickerElement<Any>?
            element?.setValue(5)
            element?.disable(true)
        }
    }
}
