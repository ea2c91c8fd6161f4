/*
 * Single-choice list filter. build() turns the options into ListEntity rows, optionally preceded
 * by a null-data row, marks the row equal to the current value as checked, and binds them to a
 * RecyclerView. A click checks only that row, stores its data as the new value and emits on
 * valueChangeSubject when it differs, then asks the helper to close the menu. setOptions must be
 * called before build(), because options is lateinit.
 */
package com.brarato.filter.elements

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.filter.R
import com.brarato.filter.adapter.FilterListAdapter
import com.brarato.filter.models.Convert
import com.brarato.filter.models.ListEntity

/**
 * 单选列表样式的过滤器
 */
class ListFilterView<T> private constructor(context: Context, filterTag: Int) : FilterView<T>(context, R.layout.filter_list_layout, filterTag) {

    private lateinit var options:List<out T>

    private lateinit var data:MutableList<ListEntity<T>>

    /**
     * 列表类型过滤,对象转换为字符串的规则
     */
    private var optionToString:Convert<T, String>? = null

    private var isNeedAll=false

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter:FilterListAdapter<T>

    companion object {
        fun <S> createInstance(context: Context, filterTag: Int): ListFilterView<S> {
            return ListFilterView(context, filterTag)
        }
    }

    /**
     * 设置选项
     * @param data List<out T>
     */
    fun setOptions(data:List<out T>): ListFilterView<T> {
        options = data
        return this
    }


    /**
     * 设置选择列表中每个选项的显示
     * @param optionToString Convert<T, String>
     */
    fun setOptionToString(optionToString:Convert<T, String>): ListFilterView<T> {
        this.optionToString = optionToString
        return this
    }

    fun setOptionToString(action:(T) -> String): ListFilterView<T> {
        this.optionToString = object : Convert<T, String> {
            override fun apply(t: T): String = action(t)
        }
        return this
    }

    /**
     * 选项中是否需要"不限"选项
     * @param needAll Boolean
     */
    fun setNeedAll(needAll: Boolean): ListFilterView<T> {
        this.isNeedAll = needAll
        return this
    }

    override fun build(): ListFilterView<T> {
        recyclerView = findViewById(R.id.recyclerView)
        data = mutableListOf()

        if (isNeedAll) {
            // The extra row starts checked only when no value is set.
            val checked = value == null
            data.add(ListEntity(checked))
        }
        for (option in options) {
            // Matching uses equals(), so every option equal to the value starts checked.
            if (value != null && value == option) {
                data.add(ListEntity(true, option))
            } else {
                data.add(ListEntity(option))
            }
        }

        adapter = FilterListAdapter(R.layout.item_list_filter_layout, data, optionToString, isNeedAll)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // position indexes data, which holds the extra row at 0 when isNeedAll is true; with
        // options [A, B], clicking position 2 selects B.
        adapter.setOnItemClickListener { _, _, position ->

            for ((index, listEntity) in data.withIndex()) {
                listEntity.apply {
                    isChecked = index == position
                }
            }
            adapter.notifyDataSetChanged()

            // Choosing the extra row sets value to null; clicking the row that is already selected
            // emits nothing but still closes the menu.
            if (isValueChange(value, data[position].data)) {
                setValue(data[position].data)
                valueChangeSubject.onNext(this)
            }
            // false is passed whichever row was chosen.
            helper?.hide(false)

        }

        recyclerView.adapter = adapter

        return this
    }

    /**
     * Opening refreshes nothing, so the list keeps the checked state from the last click.
     */
    override fun onOpen(): FilterView<T> {
        return this
    }

}
