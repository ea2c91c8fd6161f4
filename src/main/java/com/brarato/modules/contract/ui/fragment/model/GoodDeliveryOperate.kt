/*
 * Loads a house's default delivery items from the server and places them in a contract form.
 * getDefaultItems makes one blocking call on the io scheduler. It asks for room items when type is
 * 1, and for living costs otherwise, then pairs the result with the form tag it belongs to. On the
 * main thread it sets that value only if the element still has none, so anything already entered
 * is kept. The subscription is bound to the given lifecycle provider, and errors are only printed.
 */
package com.brarato.modules.contract.ui.fragment.model

import com.brarato.base.net.BaseHttpMethod
import com.brarato.form.helper.Form
import com.brarato.modules.contract.service.api.ContractApi
import com.trello.rxlifecycle3.LifecycleProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Default delivery items of a house: room items (type 1) and living costs (type 2). */
object GoodDeliveryOperate {

    fun getDefaultItems(form: Form, type: Int, bizType: Int, houseId: Int, roomId: Int, provider: LifecycleProvider<*>) {
        val api = BaseHttpMethod.getInstance().create(ContractApi::class.java)
        val request: Observable<Pair<String, Any>> = Observable.fromCallable {
            if (type == 1) {
                // A null body or null data becomes an empty list, so the row still gets an empty
                // value.
                val items = api.getRoomItems(houseId, roomId, bizType).execute().body()?.data.orEmpty()
                "roomItems" to RoomItems(items.map { RoomItems.Item(it.name, it.num) }.toMutableList())
            } else {
                val costs = api.getLivingCost(houseId, roomId, bizType).execute().body()?.data.orEmpty()
                "preLivingCost" to LivingCosts().apply {
                    // A missing typeId becomes 0 so a LivingCostType can still be built.
                    livingCosts = costs.map { LivingCost(LivingCostType(it.typeId ?: 0, it.typeName)) }
                }
            }
        }
        request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(provider.bindToLifecycle())
            .subscribe({ (tag, value) ->
                form.getElementByTag(tag)?.let { if (it.value == null) it.setBaseValue(value) }
            }, { it.printStackTrace() })
    }
}
