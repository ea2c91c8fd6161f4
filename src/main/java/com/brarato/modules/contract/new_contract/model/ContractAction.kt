/*
 * Opens TenantContractActivity in one of two modes. Create passes a house decoded from JSON. Reset
 * first fetches an existing contract and its person in parallel. Both modes pass isOwner false, so
 * these entry points cover tenant contracts only. The activity tells the modes apart by actionType
 * and by which extras it receives.
 */
package com.brarato.modules.contract.new_contract.model

import android.content.Context
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.enumpackage.ContractActionEnum
import com.brarato.modules.contract.new_contract.activity.TenantContractActivity
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity

/** Entry points of the tenant contract flow. */
object ContractAction {

    /** Creates a tenant contract for the house given as SearchHouseResponse JSON. */
    fun create(context: Context, searchHouseJson: String) {
        // The JSON must match SearchHouseResponse. A malformed string makes Gson throw here,
        // before any screen opens.
        val house = Gson().fromJson(searchHouseJson, SearchHouseResponse::class.java)
        context.startActivity<TenantContractActivity>("searchHouse" to house, "isOwner" to false, "actionType" to ContractActionEnum.ACTION_CREATE)
    }

    /** Loads a tenant contract and opens it for modification (from an approval, it is reviewed again). */
    fun modify(context: Context, contractId: Int, fromApproval: Boolean) {
        val service = BaseHttpMethod.getInstance().create(ContractService::class.java)
        // zip emits only after both requests succeed. If either one fails, no activity is started
        // and the error goes to CommonSubscribe.
        Observable.zip(service.contractInfo(contractId), service.contractPerson(contractId),
            BiFunction<ContractInfoResponse, ContractPersonResponse, ContractInfoZipPersonResponse> { info, person -> ContractInfoZipPersonResponse(info, person) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CommonSubscribe.newInstance(Consumer<ContractInfoZipPersonResponse> {
                // modifyContractId carries the id that was passed in, next to the fetched data.
                // fromApproval is forwarded unchanged.
                context.startActivity<TenantContractActivity>("contractInfoZipPersonResponse" to it, "isOwner" to false,
                    "actionType" to ContractActionEnum.ACTION_RESET, "modifyContractId" to contractId, "fromApproval" to fromApproval)
            }))
    }
}
