/*
 * Shows text options as a four-column grid that acts as a single-choice group in which the chosen
 * option can also be cleared. Options come from the radioData and radioChecked XML attributes at
 * construction, or from setDate later. Each Radio carries its own isChecked flag, and
 * selectedIndex tracks the one that is on. The click listener, setCurrentIndex and reset each
 * rewrite the flags, update selectedIndex and then refresh the adapter.
 */
package com.brarato.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brarato.R
import com.brarato.base.utils.ScreenUtils

import org.jetbrains.anko.dip

class CustomRadioGroup(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    val data = arrayListOf<Radio>()
    private var adapter: RadioAdapter
    /**
     * -1 means nothing is selected; any other value is an index into data.
     */
    private var selectedIndex = -1
    private var onSelectedCallback: RadioSelectCallBack? = null

    companion object {
        fun createCustomListItem(context: Context, options: List<Radio>, type: Int) =
                CustomRadioGroup(context, null).apply {
                    setType(type)
                    setDate(options)
                }
    }

    init {
        val recycler = RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 4)
            val paddingLeft = context.dip(20)
            val itemWidth = context.dip(74)
            val screenWidth = ScreenUtils.getScreenWidth(context)
            // free width left by four 74dp items inside the side paddings, shared out as item spacing
            val spaceItemDecoration = (screenWidth - paddingLeft * 2 - itemWidth * 4) / 12
            // Example: on a 1080px-wide screen at 3x density, the padding is 60px and each item is
            // 222px, so (1080 - 120 - 888) / 12 = 6px. Integer division drops any remainder.
            addItemDecoration(SpaceItemDecoration(spaceItemDecoration, 4))
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
        val arr = context.obtainStyledAttributes(attrs, R.styleable.CustomRadioGroup)
        val dataArray = arr.getTextArray(R.styleable.CustomRadioGroup_radioData)
        // A missing radioChecked attribute gives -1, so nothing starts selected. The same index
        // marks the matching Radio as checked below.
        val checkPosition = arr.getInt(R.styleable.CustomRadioGroup_radioChecked, -1)
        selectedIndex = checkPosition
        dataArray?.forEachIndexed { index, charSequence ->
            data.add(Radio(charSequence.toString(), checkPosition == index))
        }
        adapter = RadioAdapter(context, R.layout.drop_down_tag_layout, data)
        recycler.adapter = adapter
        arr.recycle()
        // Tapping the selected option clears it, and tapping another option selects only that one.
        // With selectedIndex 2, tapping 2 gives -1 and no checked item; tapping 1 then checks only
        // item 1 and gives 1. The callback runs before the list is redrawn.
        adapter.setOnItemClickListener { _, _, position ->
            for (i in 0 until data.size) if (i != position) data[i].isChecked = false
            data[position].isChecked = (position != selectedIndex)
            selectedIndex = if (selectedIndex == position) -1 else position
            onSelectedCallback?.onSelected(selectedIndex)
            adapter.notifyDataSetChanged()
        }
        addView(recycler, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setSelectedCallback(selectCallBack: RadioSelectCallBack) {
        this.onSelectedCallback = selectCallBack
    }

    fun getCurrentIndex(): Int {
        return selectedIndex
    }

    fun reset() {
        selectedIndex = -1
        data.forEach { it.isChecked = false }
        adapter.notifyDataSetChanged()
    }

    fun setCurrentIndex(position: Int) {
        // position must be -1 or a valid index into data, because data[position] is read directly.
        if (position == -1) reset()
        else {
            for (i in 0 until data.size) if (i != position) data[i].isChecked = false
            selectedIndex = position
            data[position].isChecked = true
            adapter.notifyDataSetChanged()
        }
    }


    /**
     * selectedIndex is left unchanged; the isChecked flags already on the given Radio objects
     * decide what shows as checked.
     */
    fun setDate(options: List<Radio>): CustomRadioGroup {
        data.clear()
        data.addAll(options)
        adapter.notifyDataSetChanged()
        return this
    }

    fun setType(type: Int): CustomRadioGroup {
        adapter.setType(type)
        return this
    }
}
