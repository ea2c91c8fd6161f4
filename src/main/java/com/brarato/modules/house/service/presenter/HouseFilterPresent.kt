/*
 * Fetches house counts from HouseService, without a progress dialog and tied to the given
 * lifecycle. It then tells the view the load succeeded and which house type tabs to show. showType
 * turns the three nonzero counts into exactly one of the view's show calls; all three, or none,
 * give showTypeAll.
 */
package com.brarato.modules.house.service.presenter

import android.content.Context
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.ext.execute
import com.brarato.modules.house.service.api.HouseService
import com.brarato.modules.house.service.presenter.view.HouseFilterView
import com.brarato.service.entity.response.HouseCountResponse
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.functions.Consumer

/**
 * 取房源数量，按有数据的类型（合租 room、整租 house、独栋 building）决定标签；都为 0 时三类都显示。
 */
class HouseFilterPresent(private val mContext: Context, private val mView: HouseFilterView, provider: LifecycleProvider<FragmentEvent>) : BasePresenter<HouseFilterView>(provider) {

    fun getHouseCount() {
        BaseHttpMethod.getInstance().create(HouseService::class.java).housesCount
                .execute(provider, CommonSubscribe.newInstanceWithOutProgress(Consumer<HouseCountResponse> {
                    // loadSuccess is always called before the tab choice.
                    mView.loadSuccess()
                    showType(it.roomCount > 0, it.houseCount > 0, it.buildingCount > 0)
                }))
    }

    /**
     * Pairs are tested before single types. For example, counts 3/0/1 for room/house/building give
     * showTypeRoomBuilding.
     */
    private fun showType(room: Boolean, apt: Boolean, building: Boolean) = when {
        room && apt && building -> mView.showTypeAll()
        room && apt -> mView.showTypeAptRoom()
        apt && building -> mView.showTypeAptBuilding()
        room && building -> mView.showTypeRoomBuilding()
        room -> mView.showTypeRoom()
        apt -> mView.showTypeApt()
        building -> mView.showTypeBuilding()
        else -> mView.showTypeAll()
    }
}
