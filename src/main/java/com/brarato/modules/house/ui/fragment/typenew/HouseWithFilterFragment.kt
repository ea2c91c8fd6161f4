/*
 * Shows house listings under filter tabs whose set depends on a count fetched from the presenter.
 * Once the view exists, fetchHouseCount asks HouseFilterPresent for the count, and the presenter
 * answers through one of the showType callbacks. Each callback passes matching titles and
 * HouseListFragment instances, in the same order, to setTitlesFragments. loadSuccess marks the
 * fetch done, and onHiddenChanged repeats it when the fragment is shown before that. Tab changes
 * and search keys are forwarded as events over Bus.
 */
package com.brarato.modules.house.ui.fragment.typenew

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.brarato.R
import com.brarato.base.utils.Bus
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.modules.filtermenu.data.event.FilterHouseBySearchEvent
import com.brarato.modules.filtermenu.data.event.FilterViewPagerChangeEvent
import com.brarato.modules.house.service.presenter.HouseFilterPresent
import com.brarato.modules.house.service.presenter.view.HouseFilterView
import com.brarato.ui.base.list.AbstractFilterMvpFragment

class HouseWithFilterFragment : AbstractFilterMvpFragment<HouseFilterView, HouseFilterPresent>(), HouseFilterView {

    /**
     * Set only by loadSuccess; while it is false, each unhide triggers another count request.
     */
    private var hasLoad = false

    /**
     * The fragment itself fills both remaining arguments, so the presenter's results come back to
     * the HouseFilterView callbacks below.
     */
    override fun createPresenter(): HouseFilterPresent =
            HouseFilterPresent(context, this, this)

    /**
     * No tabs or titles exist at creation; they arrive later through the showType callbacks.
     */
    override fun createFragments(): ArrayList<Fragment>? = null

    override fun setTitleNames(): ArrayList<String>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fetchHouseCount()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the fragment again retries the request only if no earlier request has reported
        // success through loadSuccess.
        if (!hidden && !hasLoad) {
            fetchHouseCount()
        }
    }

    private fun fetchHouseCount() {
        mPresenter.getHouseCount()
    }

    override fun loadSuccess() {
        hasLoad = true
    }

    /**
     * Titles and fragments are index-aligned, so position 0 is the ROOM list, 1 is HOUSE and 2 is
     * BUILDING; every variant below keeps this pairing.
     */
    override fun showTypeAll() {
        setTitlesFragments(arrayListOf("合租", "整租", "独栋"), arrayListOf(
                HouseListFragment.newInstance(HouseBizTypeEnum.ROOM),
                HouseListFragment.newInstance(HouseBizTypeEnum.HOUSE),
                HouseListFragment.newInstance(HouseBizTypeEnum.BUILDING)
        ))
    }

    override fun showTypeAptRoom() {
        setTitlesFragments(arrayListOf("合租", "整租"), arrayListOf(
                HouseListFragment.newInstance(HouseBizTypeEnum.ROOM),
                HouseListFragment.newInstance(HouseBizTypeEnum.HOUSE)
        ))
    }

    override fun showTypeAptBuilding() {
        setTitlesFragments(arrayListOf("整租", "独栋"), arrayListOf(
                HouseListFragment.newInstance(HouseBizTypeEnum.HOUSE),
                HouseListFragment.newInstance(HouseBizTypeEnum.BUILDING)
        ))
    }

    override fun showTypeRoomBuilding() {
        setTitlesFragments(arrayListOf("合租", "独栋"), arrayListOf(
                HouseListFragment.newInstance(HouseBizTypeEnum.ROOM),
                HouseListFragment.newInstance(HouseBizTypeEnum.BUILDING)
        ))
    }

    override fun showTypeRoom() {
        setTitlesFragments(arrayListOf("合租"), arrayListOf(
                HouseListFragment.newInstance(HouseBizTypeEnum.ROOM)
        ))
    }

    override fun showTypeApt() {
        setTitlesFragments(arrayListOf("整租"), arrayListOf(
                HouseListFragment.newInstance(HouseBizTypeEnum.HOUSE)
        ))
    }

    override fun showTypeBuilding() {
        setTitlesFragments(arrayListOf("独栋"), arrayListOf(
                HouseListFragment.newInstance(HouseBizTypeEnum.BUILDING)
        ))
    }

    /**
     * The title name is unused; only the position selects the page, and then listeners are told
     * the pager changed.
     */
    override fun refreshByCheckChangeTitleName(position: Int, titleName: String) {
        changeFragment(position)
        Bus.send(FilterViewPagerChangeEvent())
    }

    override fun toSearchBySearchKey(string: String) {
        Bus.send(FilterHouseBySearchEvent(string))
    }

    /**
     * Any title other than the first two, including an unknown one, maps to rb_building.
     */
    override fun setRadioButtonId(titleName: String): Int {
        return when (titleName) {
            "合租" -> R.id.rb_room
            "整租" -> R.id.rb_apt
            else -> R.id.rb_building
        }
    }

    override fun setSearchHint(): String? = getString(R.string.search_tip_house)

    /**
     * Unregisters this fragment from Bus after the base view teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Bus.unregister(this)
    }
}
