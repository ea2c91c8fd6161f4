/*
 * Base for a paged list screen whose pages are filtered by house business type and by estate.
 * viewDidCreated registers on EventBus, lets the subclass set up the title bar, tab titles and
 * page fragments, and then loads the house counts. Those counts set showEnum, the starting type
 * and whether the title gets an arrow. changeType resets estateId, sets the title and loads
 * estates; showEstates builds a row of tappable labels and posts a FragmentHouseEvent carrying the
 * type and estateId. Type switches from the popup come back through onEventMainThread, which calls
 * changeType.
 */
package com.brarato.modules.device.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brarato.R
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseFragment
import com.brarato.base.widget.TitleBar
import com.brarato.base.widget.popupwindow.PopupWindowManager
import com.brarato.enumpackage.BizTypeShowEnum
import com.brarato.enumpackage.EventBusEnum
import com.brarato.ext.execute
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.service.entity.FragmentHouseEvent
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.HouseCountResponse
import com.brarato.service.entity.response.SlideContentResponse
import com.brarato.ui.popupwindow.PopTenementType
import com.google.android.material.tabs.TabLayout
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 按房源类型与小区浏览的分页列表：标题显示当前房源类型（合租/整租/独栋，可切换），下方是分页标签和小区标签。
 * 切换类型或小区时发出 FragmentHouseEvent(EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_*)，其 type 为房源类型、
 * estateId 为所选小区（0 为全部），由各页列表据此重新加载。
 */
abstract class BaseEstateListFragment : BaseFragment() {

    /**
     * This is looked up on every access, so it works only while the view exists; requireView
     * throws otherwise.
     */
    val titleBar: TitleBar get() = requireView().findViewById(R.id.titleBar)
    val mViewPager: ViewPager get() = requireView().findViewById(R.id.viewPager)
    /**
     * getPageTitle returns null for any position beyond this array.
     */
    var mTitleDataList: Array<String> = emptyArray()
    var houseBizTypeEnum: HouseBizTypeEnum = HouseBizTypeEnum.ROOM
    /**
     * Set by loadHouseCount. It stays SHOW_TYPE_NULL until the counts arrive, and at that value
     * onClickTenementType still opens the popup.
     */
    private var showEnum = BizTypeShowEnum.SHOW_TYPE_NULL
    /**
     * The selected estate; 0 stands for the "全部" entry when the list has one.
     */
    private var estateId = 0
    private var popupWindow: PopupWindow? = null

    abstract fun resetSp()
    abstract fun setViewpagerTitleDataList(): Array<String>
    abstract fun createFragments(): MutableList<Fragment>
    abstract fun initBundle()
    abstract fun setHouseCountObservable(): Observable<HouseCountResponse>
    abstract fun setEstatesObservable(): Observable<CommonResponse<SlideContentResponse>>
    abstract fun makeIcon(titleBar: TitleBar, resId: Int)
    abstract fun setTenementTypeTitle(titleBar: TitleBar, titleName: String)
    abstract fun setTitleBar(titleBar: TitleBar)
    /** 小区标签里是否有“全部”。 */
    abstract fun isListHaveAll(): Boolean

    override fun buildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_estate_list, container, false)

    @Suppress("DEPRECATION")
    override fun viewDidCreated() {
        // Registered here and unregistered in onDestroyView, so the subscription lasts as long as
        // the view.
        EventBus.getDefault().register(this)
        initBundle()
        val root = requireView()
        setTitleBar(titleBar)
        mTitleDataList = setViewpagerTitleDataList()
        val fragments = createFragments()
        // Keeps every page attached instead of destroying pages while swiping; for example, 3
        // fragments give a limit of 3, and an empty list still gives 1.
        mViewPager.offscreenPageLimit = fragments.size.coerceAtLeast(1)
        mViewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            // getItem returns the same instances from the list each time, so a page keeps its own
            // object.
            override fun getItem(position: Int) = fragments[position]
            override fun getCount() = fragments.size
            override fun getPageTitle(position: Int) = mTitleDataList.getOrNull(position)
        }
        root.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(mViewPager)
        loadHouseCount()
    }

    private fun loadHouseCount() {
        setHouseCountObservable().execute(this, CommonSubscribe.newInstanceWithOutProgress(Consumer<HouseCountResponse> {
            val room = it.roomCount > 0
            val apt = it.houseCount > 0
            val building = it.buildingCount > 0
            // Maps the three nonzero flags to showEnum; all three, or none, give SHOW_TYPE_NULL.
            showEnum = when {
                room && apt && building -> BizTypeShowEnum.SHOW_TYPE_NULL
                room && apt -> BizTypeShowEnum.SHOW_TYPE_APT_ROOM
                apt && building -> BizTypeShowEnum.SHOW_TYPE_APT_BUILDING
                room && building -> BizTypeShowEnum.SHOW_TYPE_ROOM_BUILDING
                apt -> BizTypeShowEnum.SHOW_TYPE_APT
                building -> BizTypeShowEnum.SHOW_TYPE_BUILDING
                room -> BizTypeShowEnum.SHOW_TYPE_ROOM
                else -> BizTypeShowEnum.SHOW_TYPE_NULL
            }
            // The starting type is ROOM if there are rooms or no houses at all, else HOUSE if any
            // exist, else BUILDING. For example, counts 0/5/2 for room/house/building give HOUSE.
            houseBizTypeEnum = if (room || !(apt || building)) HouseBizTypeEnum.ROOM else if (apt) HouseBizTypeEnum.HOUSE else HouseBizTypeEnum.BUILDING
            // The arrow is added unless exactly one type exists. Zero types, or two or more, show
            // it, which matches the cases where onClickTenementType opens the popup.
            if (listOf(room, apt, building).count { c -> c } != 1) makeIcon(titleBar, R.drawable.ic_arrow_down)
            changeType(houseBizTypeEnum)
        }))
    }

    private fun changeType(type: HouseBizTypeEnum) {
        houseBizTypeEnum = type
        // Reset before loading so the previous type's estate is not carried over; showEstates may
        // then pick the first estate.
        estateId = 0
        setTenementTypeTitle(titleBar, nameOf(type))
        setEstatesObservable().execute(this, CommonSubscribe.newInstanceWithOutProgress(Consumer<CommonResponse<SlideContentResponse>> {
            showEstates(it.data.orEmpty())
        }))
    }

    private fun showEstates(estates: List<SlideContentResponse>) {
        val bar = requireView().findViewById<LinearLayout>(R.id.ll_estates)
        bar.removeAllViews()
        // A list of id and label pairs. For example, with "全部" and one estate with id 7, name A
        // and count 3, the items are (0, "全部") and (7, "A(3)"). A null name shows only the count
        // in brackets.
        val items = (if (isListHaveAll()) listOf(0 to "全部") else emptyList()) + estates.map { it.estateId to "${it.estateName ?: ""}(${it.count})" }
        // Without "全部", estateId becomes the first estate's id, or 0 when there are no estates.
        if (!isListHaveAll()) estateId = items.firstOrNull()?.first ?: 0
        items.forEach { (id, name) ->
            val pad = (10 * resources.displayMetrics.density).toInt()
            bar.addView(TextView(context).apply {
                text = name
                setPadding(pad, 0, pad, 0)
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context, if (id == estateId) R.color.themeColor else R.color.fontDark))
                // A tap rebuilds the whole row so the colours follow the new estateId.
                setOnClickListener {
                    estateId = id
                    showEstates(estates)
                    postType()
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Each build posts once, so listeners hear the current type and estate after every type
        // change.
        postType()
    }

    private fun postType() {
        // The event carries a non-null type, and onEventMainThread uses that to skip this
        // fragment's own posts.
        EventBus.getDefault().post(FragmentHouseEvent(eventOf(houseBizTypeEnum)).apply {
            type = houseBizTypeEnum
            estateId = this@BaseEstateListFragment.estateId
        })
    }

    /** 点标题切换房源类型（公司只有一种房源时不弹出）。 */
    fun onClickTenementType() {
        // Returns when exactly one type exists, because the popup would have nothing to switch to.
        if (showEnum == BizTypeShowEnum.SHOW_TYPE_APT || showEnum == BizTypeShowEnum.SHOW_TYPE_ROOM || showEnum == BizTypeShowEnum.SHOW_TYPE_BUILDING) return
        // The window is kept so onDestroyView can dismiss it.
        popupWindow = PopupWindowManager.getInstance().showPop(PopTenementType(showEnum),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, titleBar, Gravity.TOP, 0, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FragmentHouseEvent) {
        // 只处理类型弹窗发来的切换（不带类型）；本页发出的事件已带 type。
        if (event.type != null) return
        // Any other message is ignored; each match reloads the estates through changeType.
        when (event.message) {
            EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_ROOM -> changeType(HouseBizTypeEnum.ROOM)
            EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_HOUSE -> changeType(HouseBizTypeEnum.HOUSE)
            EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_BUILDING -> changeType(HouseBizTypeEnum.BUILDING)
            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here stops the popup from outliving the title bar it is anchored to.
        popupWindow?.dismiss()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // resetSp runs when the fragment itself is destroyed, not each time its view is.
        resetSp()
    }

    companion object {
        /**
         * This when has no else, so a new HouseBizTypeEnum constant will not compile here until a
         * branch is added.
         */
        fun nameOf(type: HouseBizTypeEnum) = when (type) {
            HouseBizTypeEnum.ROOM -> "合租"
            HouseBizTypeEnum.HOUSE -> "整租"
            HouseBizTypeEnum.BUILDING -> "独栋"
        }

        /**
         * These are the same BIZTYPE_HOUSE_* messages that onEventMainThread maps back to types.
         */
        fun eventOf(type: HouseBizTypeEnum) = when (type) {
            HouseBizTypeEnum.ROOM -> EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_ROOM
            HouseBizTypeEnum.HOUSE -> EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_HOUSE
            HouseBizTypeEnum.BUILDING -> EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_BUILDING
        }
    }
}
