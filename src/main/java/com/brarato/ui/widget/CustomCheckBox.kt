/*
 * Each tap on a cell flips that Radio's isChecked, adds or removes its position in
 * currentPosition, passes a snapshot of those positions to the registered CheckBoxCallback and
 * redraws the grid. Positions keep insertion order: the XML-checked ones first, then taps in
 * order.
 */
package com.brarato.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.utils.ScreenUtils
import org.jetbrains.anko.dip

/**
 * Multi-select grid with 4 columns, built from XML arrays: ccbLabels holds the labels and
 * ccbChecked the initially checked positions.
 */
class CustomCheckBox(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    val data: ArrayList<Radio> = ArrayList()
    private var currentPosition: ArrayList<Int> = ArrayList()
    private var checkBoxCallback: CheckBoxCallback? = null

    init {
        //初始化RecyclerView控件
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        //设置item之间的间隔
        val valuesizes = ScreenUtils.getScreenWidth(context) - 2 * context.dip(20f)//RecylerView的宽
        // If getScreenWidth gives 1080 and dip(20f) is 60, the width is 1080 - 120 = 960 and the
        // cells take 4 × 222 = 888, so the gap is (960 - 888) / 12 = 6, using integer division.
        val values = (valuesizes - 4 * context.dip(74f)) / 12//间隔的大小
        recyclerView.addItemDecoration(SpaceItemDecoration(values, 4))
        recyclerView.overScrollMode = OVER_SCROLL_NEVER
        //接受属性
        val attr = context.obtainStyledAttributes(attrs, R.styleable.CustomCheckBox)
        val text = attr.getTextArray(R.styleable.CustomCheckBox_ccbLabels)
        val checkArray = attr.getTextArray(R.styleable.CustomCheckBox_ccbChecked)
        if (checkArray != null) {
            for (it in checkArray) {
                // Each ccbChecked entry must parse as an Int, or toInt throws.
                currentPosition.add(it.toString().toInt())
            }
        }
        //RecyclerView添加Adapter
        for ((pos, value) in text.withIndex()) {
            data.add(Radio(value.toString(), currentPosition.indexOf(pos) != -1))
        }
        val radioAdapter = RadioAdapter(context, R.layout.drop_down_tag_layout, data)
        recyclerView.adapter = radioAdapter
        attr.recycle()

        radioAdapter.setOnItemClickListener { _, _, position ->
            if (data[position].isChecked) {
                // On ArrayList<Int>, remove takes the value, so this drops the position itself,
                // not the element at that index.
                currentPosition.remove(position)
            } else {
                currentPosition.add(position)
            }
            data[position].isChecked = !data[position].isChecked

            // toTypedArray makes a new array, so later taps do not change an array the callback
            // kept.
            checkBoxCallback?.onCheck(currentPosition.toTypedArray())
            radioAdapter.notifyDataSetChanged()

        }

        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }


    fun setCheckBoxCallback(checkBoxCallback: CheckBoxCallback) {
        this.checkBoxCallback = checkBoxCallback
    }

}
