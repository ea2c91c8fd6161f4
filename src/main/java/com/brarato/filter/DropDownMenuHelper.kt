/*
 * Builds a DropDownMenu from a list of FilterViews, one tab per filter, and relays their
 * selections. Filters are added first, then build() registers them: each tab title is the filter's
 * display value when it already has a value, else its title, and each filter's current server map
 * is merged into one shared menuValue map. When a filter reports a change, its map is merged in,
 * the whole map goes to valueChange subscribers, and the tab text is updated. Opening a tab calls
 * that filter's onOpen().
 */
package com.brarato.filter

import android.util.Log
import android.view.View
import com.brarato.filter.elements.FilterView
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class DropDownMenuHelper private constructor(private val dropDownMenu: DropDownMenu) {

    /**
     * Merged server parameters of all filters; putAll lets a later value for the same key replace
     * the earlier one, while keys a filter no longer returns stay in the map.
     */
    private val menuValue: HashMap<String, Any?> = HashMap()

    private var valueChangeSubject = PublishSubject.create<Map<String, Any?>>()

    private val filterViews = mutableListOf<FilterView<*>>()

    companion object {
        fun createInstance(dropDownMenu: DropDownMenu): DropDownMenuHelper {
            return DropDownMenuHelper(dropDownMenu)
        }
    }

    fun addFilterView(filterView: FilterView<*>): DropDownMenuHelper {
        filterViews.add(filterView)
        return this
    }

    fun build(): DropDownMenuHelper {
        val menus = ArrayList<String>()
        val showViews = ArrayList<View>()
        val noChangeTab = ArrayList<Boolean>()

        for (filterView in filterViews) {

            val title = if (filterView.value == null) {
                filterView.title
            } else {
                filterView.displayValue
            }
            menus.add(title)
            showViews.add(filterView)
            // true marks tabs whose filter starts without a value, kept in the same order as menus
            // and showViews.
            noChangeTab.add(filterView.value == null)

            filterView.helper = this
            filterView.value?.let {
                menuValue.putAll(filterView.serverValue)
            }
            filterView.valueChange(Consumer {
                Log.e("wsl", "value: ${it.displayValue}")
                menuValue.putAll(it.serverValue)
                //在选择菜单时,即时返回响应数据,便于tab的刷新和清除
                valueChangeSubject.onNext(menuValue)
                dropDownMenu.setTabText(it.displayValue, it.value == null)
            })
        }
        dropDownMenu.setDropDownMenu(menus, showViews, noChangeTab)
        dropDownMenu.setOnPopupMenuShow { position ->
            Log.e("wsl", "position: $position")
            // position indexes filterViews in the order they were added, which matches the lists
            // passed to setDropDownMenu.
            filterViews[position].onOpen()

        }

        return this
    }

    fun hide(isValueNull: Boolean) {
        // closeMenu runs only while the menu is showing, so calling hide on a closed menu does
        // nothing.
        if (dropDownMenu.isShowing())
            dropDownMenu.closeMenu(isValueNull)
    }

    fun valueChange(c: Consumer<in Map<String, Any?>>): DropDownMenuHelper {
        // PublishSubject does not replay, so a subscriber sees only changes emitted after this
        // call.
        valueChangeSubject.subscribe(c)
        return this
    }
}
