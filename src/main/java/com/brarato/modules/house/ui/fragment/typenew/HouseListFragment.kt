/*
 * Paged house list for one business type, built on the base class's requestMap and onRefresh. Each
 * page request gets bizType added. The first page also starts a group-count request on a copy of
 * the map without estateId. That result fills the total and a row of estate chips. Chips and
 * FilterHouseBySearchEvent both edit requestMap and refresh, so estate and search filters combine.
 */
package com.brarato.modules.house.ui.fragment.typenew

import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.Bus
import com.brarato.base.utils.registerInBus
import com.brarato.ext.execute
import com.brarato.filter.DropDownMenu
import com.brarato.modules.contract.ui.activity.HistoryContractActivity
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.modules.filtermenu.data.event.FilterHouseBySearchEvent
import com.brarato.modules.house.service.api.HouseService
import com.brarato.modules.house.service.entity.response.HouseGroupCountRep
import com.brarato.modules.house.service.entity.response.HouseItemRep
import com.brarato.modules.house.ui.activity.RentPriceManagerActivity
import com.brarato.service.entity.response.CommonResponse
import com.brarato.ui.base.list.BaseListWithFilterFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/**
 * 房源列表（合租/整租/独栋之一，参数 "bizType"）：顶部显示房源总数（tvCount）和按小区筛选的一排标签（subMenu），
 * 房源页的搜索词会刷新列表；点房源查看其合同记录，长按设置其租金。
 */
open class HouseListFragment : BaseListWithFilterFragment<CommonResponse<HouseItemRep>, HouseItemRep>() {

    /**
     * Defaults to ROOM when the argument is absent.
     */
    private val bizType by lazy { arguments?.getSerializable("bizType") as HouseBizTypeEnum? ?: HouseBizTypeEnum.ROOM }

    /**
     * Created on first access, by the header build or by showGroups. Padding is 12dp sideways and
     * half that vertically; at density 2 that is 24 and 12 px.
     */
    val tvCount: TextView by lazy {
        TextView(context).apply {
            val pad = (12 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad / 2, pad, pad / 2)
            setTextColor(ContextCompat.getColor(context, R.color.fontLight))
        }
    }
    /**
     * Holds the chips and is emptied and refilled on every first-page load.
     */
    private val estateBar: LinearLayout by lazy { LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL } }
    /**
     * Wraps estateBar so a long row of chips scrolls sideways.
     */
    val subMenu: View by lazy { HorizontalScrollView(context).apply { isHorizontalScrollBarEnabled = false; addView(estateBar) } }

    override fun getContentObservable(map: MutableMap<String, Any>): Observable<CommonResponse<HouseItemRep>>? {
        map["bizType"] = bizType.typeId
        // A missing pageNum counts as page 1, and page 2 onward leaves the chips alone. The copy
        // matters because loadGroupCount removes estateId, which must stay in the map used for the
        // list itself.
        if ((map["pageNum"]?.toString() ?: "1") == "1") loadGroupCount(HashMap(map))
        return BaseHttpMethod.getInstance().create(HouseService::class.java).getHouseList(map)
    }

    private fun loadGroupCount(map: MutableMap<String, Any>) {
        // Without estateId, the counts cover every estate, so picking one estate still shows all
        // chips and the overall total.
        map.remove("estateId")
        BaseHttpMethod.getInstance().create(HouseService::class.java).getHouseListGroupCount(map)
                .execute(this, CommonSubscribe.newInstanceWithOutProgress(Consumer<CommonResponse<HouseGroupCountRep>> { showGroups(it.data.orEmpty()) }))
    }

    private fun showGroups(groups: List<HouseGroupCountRep>) {
        // The total is the sum of group counts: groups of 3 and 5 give 共 8 套, and no groups give 共
        // 0 套.
        tvCount.text = "共 ${groups.sumOf { it.count }} 套"
        estateBar.removeAllViews()
        // Compared as strings, so an Int estateId in requestMap matches the group's
        // estateId.toString().
        val selected = requestMap["estateId"]?.toString()
        // 全部 is highlighted when no estate filter is set.
        addChip("全部", null, selected == null)
        // A null estateName shows only the count, e.g. "(4)".
        groups.forEach { addChip("${it.estateName ?: ""}(${it.count})", it.estateId, selected == it.estateId.toString()) }
    }

    private fun addChip(text: String, estateId: Int?, checked: Boolean) {
        // 10dp sideways and half that vertically; at density 3 that is 30 and 15 px.
        val pad = (10 * resources.displayMetrics.density).toInt()
        estateBar.addView(TextView(context).apply {
            this.text = text
            setPadding(pad, pad / 2, pad, pad / 2)
            setTextColor(ContextCompat.getColor(context, if (checked) R.color.themeColor else R.color.fontDark))
            setOnClickListener {
                // 全部 clears the estate filter and any other chip sets it. When the refresh
                // requests page 1, the chips are rebuilt with the new one highlighted.
                if (estateId == null) requestMap.remove("estateId") else requestMap["estateId"] = estateId
                onRefresh()
            }
        })
    }

    override fun getObservableResponseList(t: CommonResponse<HouseItemRep>): MutableList<HouseItemRep>? = t.data

    override fun getContentAdapter(): BaseQuickAdapter<HouseItemRep, BaseViewHolder> {
        val adapter = object : BaseQuickAdapter<HouseItemRep, BaseViewHolder>(R.layout.item_search_house) {
            override fun convert(helper: BaseViewHolder, item: HouseItemRep) {
                helper.setText(R.id.tv_address, item.addressFull)
                        .setText(R.id.tv_name, listOfNotNull(item.statusStr, item.price?.let { "￥$it/月" }).joinToString("  "))
                // Set inside convert, so each bind of a recycled view replaces the listener with
                // one for the current item. Returning true consumes the long press, so the row's
                // click does not also fire.
                helper.itemView.setOnLongClickListener {
                    it.context.startActivity<RentPriceManagerActivity>("houseId" to item.houseId, "roomId" to item.roomId,
                            "buildingId" to item.buildingId, "bizType" to item.bizType)
                    true
                }
            }
        }
        // subMenu and tvCount are single lazy views that can have only one parent, so this header
        // must be added only once.
        adapter.addHeaderView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(subMenu)
            addView(tvCount)
        })
        return adapter
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<HouseItemRep, BaseViewHolder>, view: View, position: Int) {
        val item = adapter.data[position]
        // Opens the contract history with houseId, roomId and bizType. Unlike the long press,
        // buildingId is not passed.
        context.startActivity<HistoryContractActivity>("houseId" to item.houseId, "roomId" to item.roomId, "bizType" to item.bizType)
    }

    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: MutableMap<String, Any?>): Boolean = false

    override fun addDefaultDecoration(): Boolean = true

    override fun viewDidCreated() {
        super.viewDidCreated()
        // An empty search key removes the searchKey filter, and any other key sets it. The list
        // then refreshes with the estate filter kept.
        Bus.bus.ofType(FilterHouseBySearchEvent::class.java).subscribe {
            if (it.searchKey.isEmpty()) requestMap.remove("searchKey") else requestMap["searchKey"] = it.searchKey
            onRefresh()
        }.registerInBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with registerInBus(this) in viewDidCreated, both keyed on this fragment.
        Bus.unregister(this)
    }

    companion object {
        /**
         * Stored as a Serializable enum, matching the getSerializable read of bizType.
         */
        fun newInstance(type: HouseBizTypeEnum) = HouseListFragment().apply { arguments = bundleOf("bizType" to type) }
    }
}
