/*
 * A single-choice filter list whose options come from loadOptions the first time it opens. data
 * holds a leading entry with no option, followed by the loaded options. build wires the
 * RecyclerView and the tap handler. A tap checks only the tapped row, sets the value and notifies
 * valueChangeSubject only when the value really changed, then asks the helper to hide.
 */
package com.brarato.modules.filtermenu.ui.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.filter.R
import com.brarato.filter.adapter.FilterListAdapter
import com.brarato.filter.elements.FilterView
import com.brarato.filter.models.Convert
import com.brarato.filter.models.ListEntity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 选项在首次展开时从服务端加载的单选列表, 首行为"不限"
 */
class RemoteListFilterView<T>(
        context: Context,
        filterTag: Int,
        private val optionToString: Convert<T, String>,
        private val loadOptions: () -> Observable<List<T>>
) : FilterView<T>(context, R.layout.filter_list_layout, filterTag) {

    /**
     * Before loading, this is the only row the list shows.
     */
    private val data = mutableListOf<ListEntity<T>>(ListEntity(true))
    private val adapter = FilterListAdapter(R.layout.item_list_filter_layout, data, optionToString, true)
    private var loaded = false

    override fun build(): RemoteListFilterView<T> {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            data.forEachIndexed { index, entity -> entity.isChecked = index == position }
            adapter.notifyDataSetChanged()
            // Only a changed value is stored and emitted; tapping the current row still redraws
            // the list and hides it.
            if (isValueChange(value, data[position].data)) {
                setValue(data[position].data)
                valueChangeSubject.onNext(this)
            }
            helper?.hide(value == null)
        }
        return this
    }

    override fun onOpen(): RemoteListFilterView<T> {
        // loaded is set before the request so repeated opens do not start a second load. The error
        // handler clears it so the next open tries again.
        if (loaded) return this
        loaded = true
        loadOptions().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ options ->
                    data.clear()
                    // The list is rebuilt from scratch. For example, 3 options give 4 rows, and
                    // the first row is checked only when no value is set.
                    data.add(ListEntity(value == null))
                    // Options are matched with equals, so a current value is checked only if it
                    // compares equal to a loaded option.
                    options.forEach { data.add(ListEntity(it == value, it)) }
                    adapter.notifyDataSetChanged()
                }, { loaded = false })
        return this
    }
}
