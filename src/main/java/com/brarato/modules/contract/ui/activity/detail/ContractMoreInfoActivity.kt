/*
 * Loads the contract and its contract person in parallel and shows them in a read-only form once
 * both have arrived. Room items and living costs come back from the server either as a JSON tree
 * or as JSON text. They are turned into model objects and offered as two rows that open list
 * screens on top of this one. Each living cost's type name is looked up by its type id in the
 * local LitePal table. The form is released in onDestroy.
 */
package com.brarato.modules.contract.ui.activity.detail

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.ext.execute
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.TextElement
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import com.brarato.modules.contract.ui.fragment.detail.LivingCostsInfoFragment
import com.brarato.modules.contract.ui.fragment.detail.RoomItemsInfoFragment
import com.brarato.modules.contract.ui.fragment.model.LivingCost
import com.brarato.modules.contract.ui.fragment.model.LivingCostType
import com.brarato.modules.contract.ui.fragment.model.RoomItems
import com.brarato.service.entity.litepal.LivingCostTypeData
import com.brarato.ui.form.ActionElement
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import org.litepal.LitePal

/** The less used fields of a contract and of its person, and the handover (room items, living costs) opening their lists. */
class ContractMoreInfoActivity : BaseActivity() {

    /**
     * Lazy, so findViewById runs on first use rather than when the activity is constructed, when
     * no view exists yet.
     */
    private val form by lazy { Form(this, findViewById<RecyclerView>(R.id.recyclerView)) }

    override fun buildView() = R.layout.activity_title_recycler

    override fun viewDidCreated() {
        setToolbar("更多信息")
        // A missing extra gives 0, and 0 is still sent to both requests.
        val contractId = intent.getIntExtra("contractId", 0)
        val service = BaseHttpMethod.getInstance().create(ContractService::class.java)
        // zip emits one pair only after both requests have emitted; an error from either request
        // ends the stream with that error, so the form is never filled.
        Observable.zip(service.contractInfo(contractId), service.contractPerson(contractId),
            BiFunction<ContractInfoResponse, ContractPersonResponse, Pair<ContractInfoResponse, ContractPersonResponse>> { a, b -> a to b })
            .execute(this, CommonSubscribe.newInstance(Consumer<Pair<ContractInfoResponse, ContractPersonResponse>> { (info, person) ->
                val items = RoomItems(jsonList(info.roomItems).map { Gson().fromJson(it, RoomItems.Item::class.java) }.toMutableList())
                // A null typeId becomes 0, both for the lookup and for the LivingCostType that is
                // kept.
                val costs = jsonList(info.livingCost).map { Gson().fromJson(it, LivingCost.Server::class.java) }.map {
                    // When no local row matches, the type name stays null; only the first match is
                    // used.
                    val type = LitePal.where("livingCostTypeId = ?", (it.typeId ?: 0).toString()).find(LivingCostTypeData::class.java).firstOrNull()
                    LivingCost(LivingCostType(it.typeId ?: 0, type?.name), it.paymentMode, it.feeMeter, it.balance, null, it.remark)
                }
                // Each hint counts its list, so three room items show "3项". The signing date falls
                // back to actSginTime when signDate is null. The person header reads 业主 when
                // billType is 5 and 租客 otherwise.
                form.replaceElements(listOf<Element<*>>(
                    Header.common("物业交割"),
                    ActionElement("roomItems").action { open(RoomItemsInfoFragment.newInstance(bundleOf("roomItems" to items))) }
                        .setHint("${items.roomItems?.size ?: 0}项").setTitle("房间物品清单"),
                    ActionElement("livingCosts").action { open(LivingCostsInfoFragment.newInstance(bundleOf("livingCosts" to costs.toTypedArray()))) }
                        .setHint("${costs.size}项").setTitle("生活费用"),
                    Header.common("合同"),
                    row("合同编号", info.contractNum),
                    row("签约日期", info.signDate ?: info.actSginTime),
                    row("备注", info.remark),
                    Header.common(if (info.billType == 5) "业主" else "租客"),
                    row("邮箱", person.email),
                    row("单位", person.company),
                    row("收款人", person.payee),
                    row("收款账号", person.bankNo),
                    Header.blank()
                ))
            }))
    }

    /** A list the server keeps either as JSON or as the JSON text the contract form posted. */
    private fun jsonList(value: Any?): List<JsonElement> {
        // Text is parsed as JSON, and text that fails to parse gives null. Any other value, null
        // included, goes through Gson's tree. So "[{…},{…}]" yields two elements, and unparseable
        // text yields an empty list.
        val tree = if (value is String) runCatching { JsonParser.parseString(value) }.getOrNull() else Gson().toJsonTree(value)
        // Anything other than an array, such as an object, a primitive or JSON null, gives an
        // empty list.
        return if (tree != null && tree.isJsonArray) tree.asJsonArray.toList() else emptyList()
    }

    /** The list screens have their own title bar and close this screen on back. */
    private fun open(fragment: Fragment) {
        // The fragment is added over android.R.id.content and put on the back stack, so back
        // removes it before leaving the activity. commitAllowingStateLoss does not throw if state
        // has already been saved.
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commitAllowingStateLoss()
    }

    /**
     * A null or empty value shows "-", so every row has visible text.
     */
    private fun row(title: String, value: String?): Element<*> = TextElement.disable(title, value?.takeIf { it.isNotEmpty() } ?: "-")

    override fun onDestroy() {
        super.onDestroy()
        // The form is released after the activity's own teardown.
        form.onDestroy()
    }
}
