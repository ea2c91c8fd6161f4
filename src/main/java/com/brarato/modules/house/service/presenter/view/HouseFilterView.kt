/*
 * HouseFilterPresent calls loadSuccess, then one show method naming the types that have houses.
 */
package com.brarato.modules.house.service.presenter.view

/** 房源页：按公司拥有的房源类型（合租/整租/独栋）选择要显示的标签。 */
interface HouseFilterView {
    fun loadSuccess()
    fun showTypeAll()
    fun showTypeAptRoom()
    fun showTypeAptBuilding()
    fun showTypeRoomBuilding()
    fun showTypeRoom()
    fun showTypeApt()
    fun showTypeBuilding()
}
