/*
 * Turns JSON strings of deposits and extra fees into FeeItem and FeeCon entries and pushes each
 * one into a Form through RxJava Flowable chains. Each entry's numeric type is matched against a
 * model list from UserManager, and entries with no matching model are dropped. Both public methods
 * return early, and change nothing, when the input string is empty, when there are no models to
 * match, or when no entry survives parsing and matching. Malformed JSON is swallowed, so it has
 * the same effect as an empty list.
 */
package com.brarato.modules.contract.ui.fragment.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brarato.base.utils.EmptyUtils
import com.brarato.common.UserManager
import com.brarato.form.helper.Form
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.ui.form.model.FeeCon
import com.brarato.ui.form.model.FeeItem
import io.reactivex.Flowable

class AddDepositAndFeeCon {
    companion object {

        fun addDeposit(
            depositCon: String,
            isOwner: Boolean,
            form: Form
        ) {
            // getDeposits matches types against this filtered list, and the form consumer receives
            // the same list, so both work from the same deposit options.
            val depositList = UserManager.depositList(isOwner).asSequence().filter(isDepositOption)
                .toList()
            if (depositList.isEmpty()) return

            if (EmptyUtils.isEmpty(depositCon)) return
            val feeItems = getDeposits(depositCon, depositList)
            if (feeItems.isEmpty()) return

            // No scheduler is set, so items are emitted and handed to the consumer on the calling
            // thread during subscribe.
            Flowable.fromIterable(feeItems)
                .filter(isDepositFee)
                .doOnNext(depositNextConsumer(form, depositList))
                .subscribe(depositSuccess, depositError)
        }

        fun addFeeCon(
            feeCon: String,
            isOwner: Boolean,
            form: Form
        ) {
            if (EmptyUtils.isEmpty(feeCon)) return
            val addFeeList = UserManager.addFeeList(isOwner)
            val feeOnCycleList = UserManager.feeOnCycleList(isOwner)
            // Only addFeeList is used to match fee types; feeOnCycleList goes only to the form
            // consumer.
            val cons = getFeeCons(feeCon, addFeeList, isOwner)
            if (cons.isEmpty()) return
            Flowable.fromIterable(cons)
                .doOnNext(feeConNextConsumer(form, addFeeList, feeOnCycleList))
                .subscribe(feeConSuccess, feeConError)
        }

        private fun getDeposits( depositCon: String, models: List<IdentifiableModel>): List<FeeItem> {
            val depositItems = ArrayList<FeeItem>()
            val gson = Gson()
            var depositsServer: List<FeeItem.Server>? = null
            try {
                // If the JSON is invalid, Gson throws; the exception is caught and the list stays
                // null, so an empty result is returned.
                depositsServer = gson.fromJson(depositCon, object : TypeToken<List<FeeItem.Server>>() {}.type)
            } catch (ignore: Exception) {
            }
            if (depositsServer != null) {
                depositsServer.forEach { item ->
                    val typeModel = getTypeModel(item.type!!, models) ?: return@forEach
                    val depositItem = FeeItem(item.index, typeModel, item.price)
                    depositItems.add(depositItem)
                }
            }
            return depositItems
        }

        private fun getFeeCons( feeCon: String,models: List<IdentifiableModel>, isOwner: Boolean): List<FeeCon> {
            val addFeeCons = ArrayList<FeeCon>()
            val gson = Gson()
            var addFeeCon: List<FeeCon.Server>? = null
            try {
                addFeeCon = gson.fromJson(feeCon, object : TypeToken<List<FeeCon.Server>>() {}.type)
            } catch (ignore: Exception) {
            }
            if (addFeeCon != null) {
                addFeeCon.forEach { item ->
                    val typeModel = getTypeModel(item.feeType!!, models) ?: return@forEach
                    val feeCon =
                        FeeCon(typeModel, item.feeCycle, item.fee, isOwner)
                    addFeeCons.add(feeCon)
                }
            }
            return addFeeCons
        }

        private fun getTypeModel( type: Int, models: List<IdentifiableModel>): IdentifiableModel? {
            // Returns the first model that passes the type filter, or null when none does.
            return models.asSequence().filter(typeModelFilter(type)).elementAtOrNull(0)
        }
    }
}
