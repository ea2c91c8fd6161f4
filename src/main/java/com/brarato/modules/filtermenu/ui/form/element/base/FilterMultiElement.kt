/*
 * A form element for multiple-choice filtering that shows a title above a grid of toggleable
 * options. Its value is the list of selected options, kept in option order. Builder-style setters
 * configure the element, then convert binds the views and calls init, which rebuilds the entries,
 * lays out the grid and attaches a FilterMultiAdapter whose clicks toggle entries and reassign the
 * value. mOptions, mTOptions and checkedIndices share indices. mChoiceStr holds choices that are
 * still waiting for options, and all matching between choices and options is done by toString.
 */
package com.brarato.modules.filtermenu.ui.form.element.base

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.ext.setVisible
import com.brarato.filter.models.Convert
import com.brarato.filter.models.ListEntity
import com.brarato.form.model.Element
import com.brarato.modules.filtermenu.ui.adapter.FilterMultiAdapter
import com.brarato.ui.adapter.decoration.GridVerticalItemDecoration
import org.jetbrains.anko.dip

class FilterMultiElement<T> private constructor(tag: String) : Element<List<T>>(tag, "FilterMultiElement".hashCode()) {

    private var mTitle: String? = null

    /**
     * This is the grid span count, defaulting to 4. Only init reads it, so it must be set before
     * the element is bound.
     */
    private var mCount = 4

    /**
     * These are the source options. Their order sets both the entry indices and the order of the
     * value.
     */
    internal var mOptions: List<T>? = null

    /**
     * Holds choices as strings until options exist to apply them to. Once they are applied it is
     * set back to null.
     */
    private var mChoiceStr: List<String>? = null

    private var mOptionToString: Convert<T, String>? = null

    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    internal val mTOptions = ArrayList<ListEntity<T>>()

    /**
     * Holds the indices of checked entries and must stay in step with their isChecked flags.
     */
    internal val checkedIndices = ArrayList<Int>()
    private var myAdapter: FilterMultiAdapter<T>? = null

    /**
     * Both lateinit views are assigned in convert, so init must only run after them.
     */
    private lateinit var recyclerView: RecyclerView

    private lateinit var title: TextView

    companion object {
        /**
         * The constructor is private, so this is the only way to create the element, and the
         * caller fixes T here.
         */
        fun <T> createInstance(tag: String): FilterMultiElement<T> = FilterMultiElement(tag)
    }

    init {
        layoutId = R.layout.view_filter_multi
        decoration = false
    }

    /**
     * Runs on every bind. The confirm button from the layout is hidden in this element, and init
     * then rebuilds the entries and the adapter.
     */
    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        title = helper.getView(R.id.tv_title)
        recyclerView = helper.getView(com.brarato.jinmao.R.id.recyclerView)
        val btn = helper.getView<Button>(com.brarato.jinmao.R.id.btn_confirm)

        btn.setVisible(false)
        init()
    }

    fun setTitleName(mTitle: String): FilterMultiElement<T> {
        this.mTitle = mTitle
        return this
    }

    fun setOptionToString(optionToString: Convert<T, String>): FilterMultiElement<T> {
        mOptionToString = optionToString
        return this
    }

    /**
     * The lambda overload wraps the action in a Convert, so both overloads store the same kind of
     * converter.
     */
    fun setOptionToString(action: (T) -> String) = apply {
        mOptionToString = object : Convert<T, String> {
            override fun apply(t: T): String = action(t)
        }
    }

    /**
     * The entries are rebuilt immediately. Before the first bind myAdapter is null, so only the
     * data changes. After binding, the list is refreshed in place.
     */
    fun setOptions(mOptions: List<T>?): FilterMultiElement<T> {
        this.mOptions = mOptions
        setNewData()
        myAdapter?.notifyDataSetChanged()
        return this
    }

    /**
     * Takes effect only on the next init, because the layout manager and decoration read mCount
     * there.
     */
    fun setSpanCount(count: Int): FilterMultiElement<T> {
        this.mCount = count
        return this
    }

    /**
     * Unchecks every entry and sets the value to null without the change notification that a click
     * triggers.
     */
    fun resetChoice() {
        mTOptions.forEach { it.isChecked = false }
        checkedIndices.clear()
        myAdapter?.notifyDataSetChanged()
        setValueWithOutValueChange(null)
    }

    /**
     * The choices are stored as strings, so 2 and "2" match the same option. They are applied here
     * only when the entries were built from the current options. Otherwise they stay pending until
     * setNewData runs.
     */
    fun setChoice(choices: List<*>?) {
        mChoiceStr = choices?.map { it.toString() }
        val options = mOptions
        if (options != null && options.size == mTOptions.size) {
            checkedIndices.clear()
            mTOptions.forEachIndexed { index, tListEntity ->
                if (mChoiceStr?.contains(tListEntity.data.toString()) == true) {
                    tListEntity.isChecked = true
                    checkedIndices.add(index)
                } else {
                    tListEntity.isChecked = false
                }
            }

            // The result follows option order, not choice order. For example, options [1,2,3] with
            // choices ["3","1"] give the value [1,3].
            val result = ArrayList<T>()
            options.forEachIndexed { index, t ->
                if (checkedIndices.contains(index)) result.add(t)
            }
            // Sets the value without firing change listeners; the choice is no longer pending.
            setValueWithOutValueChange(result)
            mChoiceStr = null
            myAdapter?.notifyDataSetChanged()
        }
    }

    private fun init() {
        title.text = mTitle + " (多选)"
        title.paint.isFakeBoldText = true
        setNewData()
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, mCount)
        // 10dp is converted to pixels for the gap between grid cells.
        val divider = recyclerView.context.dip(10)
        // The decoration is added only when none exists, so rebinding the same RecyclerView does
        // not stack extra spacing.
        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(GridVerticalItemDecoration(divider, mCount))

        // Sets 15dp margins on the left and right and a 20dp bottom margin, with the width
        // matching the parent.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val marginLeft = recyclerView.context.dip(15)
        val marginRight = recyclerView.context.dip(15)
        val marginBottom = recyclerView.context.dip(20)
        params.setMargins(marginLeft, 0, marginRight, marginBottom)
        recyclerView.layoutParams = params


        // Each bind creates a new adapter over the same mTOptions list, so the checked flags
        // survive the rebind.
        myAdapter = FilterMultiAdapter(mTOptions, mOptionToString).apply {
            // Qualified, since inside apply a bare recyclerView is the adapter's own, still null.
            bindToRecyclerView(this@FilterMultiElement.recyclerView)
            // A click flips the entry and restyles the clicked view directly instead of notifying
            // the adapter. The styles mirror those in FilterMultiAdapter.convert.
            setOnItemClickListener { _, view, position ->
                val entity = mTOptions[position]
                if (entity.isChecked) {
                    mTOptions[position].isChecked = false
                    // Boxing with Integer.valueOf makes this remove the stored index value rather
                    // than the element at that position.
                    checkedIndices.remove(Integer.valueOf(position))
                    view.findViewById<TextView>(R.id.tv_content).run {
                        setBackgroundResource(R.drawable.bg_checkbox_uncheck)
                        setTextColor(ContextCompat.getColor(context, R.color.fontNormal))
                        paint.isFakeBoldText = false
                    }
                } else {
                    mTOptions[position].isChecked = true
                    // checkedIndices ends up in click order, but the result below is rebuilt in
                    // option order.
                    checkedIndices.add(position)
                    view.findViewById<TextView>(R.id.tv_content).run {
                        setBackgroundResource(R.drawable.bg_checkbox_check)
                        setTextColor(ContextCompat.getColor(context, R.color.primary))
                        paint.isFakeBoldText = true
                    }
                }

                // For example, with options [a,b,c], clicking c and then a gives checkedIndices
                // [2,0] and the value [a,c].
                val result = ArrayList<T>()
                mOptions?.forEachIndexed { i, t ->
                    if (checkedIndices.contains(i)) result.add(t)
                }
                // The value is assigned directly here, unlike the setValueWithOutValueChange calls
                // in the other methods.
                value = result
            }
        }
    }

    private fun setNewData() {
        mTOptions.clear()
        checkedIndices.clear()
        // Checked flags come from pending choices, which then become the value as in setChoice.
        // With no pending choices they come from the current value, so a rebind keeps the checks;
        // checkedIndices is rebuilt from the checked entries. Without options a pending choice keeps waiting.
        val choice = mChoiceStr ?: value?.map { it.toString() }
        // For example, with value [2] and options [1,2,3], only the entry for 2 is checked, and
        // checkedIndices becomes [1].
        mOptions?.forEachIndexed { i, t ->
            mTOptions.add(ListEntity(choice?.contains(t.toString()) == true, t))
            if (mTOptions[i].isChecked) checkedIndices.add(i)
        }
        val options = mOptions ?: return
        // Only pending choices overwrite the value. A rebuild driven by the current value leaves
        // the value unchanged.
        if (mChoiceStr != null) setValueWithOutValueChange(options.filterIndexed { i, _ -> checkedIndices.contains(i) })
        mChoiceStr = null
    }

}
