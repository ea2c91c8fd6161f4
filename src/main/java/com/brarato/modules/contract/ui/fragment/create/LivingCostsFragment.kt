/*
 * Edits a working copy of the living costs held by the host form's element. The add button appends
 * a blank cost and opens the editor for it. When this screen becomes visible again, costs still
 * without a type are dropped. Confirming writes a copy of the list back into the element, reloads
 * it and closes the screen.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.widget.TitleBar
import com.brarato.form.adapter.ElementDecoration
import com.brarato.form.model.PushElement
import com.brarato.modules.contract.ui.adapter.LivingCostAdapter
import com.brarato.modules.contract.ui.fragment.model.LivingCost
import com.brarato.modules.contract.ui.fragment.model.LivingCosts
import com.brarato.ui.base.BaseMyFragment

/** Edits the living costs of the contract form's "preLivingCost" row. */
class LivingCostsFragment : BaseMyFragment<Any, BasePresenter<Any>>() {

    /**
     * This is the host form's element; it stays null when the argument is missing, and confirming
     * then writes nothing.
     */
    private var pushElement: PushElement<LivingCosts>? = null
    /**
     * The same list is given to the adapter, so changes here show after a notify.
     */
    private val costs = arrayListOf<LivingCost>()
    private lateinit var adapter: LivingCostAdapter

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_title_recycle_button_layout, container, false)
    }

    @Suppress("UNCHECKED_CAST")
    override fun viewDidCreated() {
        // The argument is read with an unchecked cast, and its existing costs are copied into the
        // working list.
        pushElement = arguments?.getParcelable<PushElement<*>>("pushElement") as PushElement<LivingCosts>?
        pushElement?.value?.livingCosts?.let { costs.addAll(it) }
        requireView().findViewById<TitleBar>(R.id.titleBar).apply {
            defaultGrayStyle(context, "", "生活费用", "添加", TitleBar.TitleBarAction { addCost() })
            setLeftImageResource(R.drawable.back_icon)
            setLeftClickListener { pop() }
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(ElementDecoration())
        adapter = LivingCostAdapter(this, R.layout.item_living_cost_layout, costs, true)
        recyclerView.adapter = adapter
    }

    private fun addCost() {
        // The blank cost joins the list before the editor opens, and onSupportVisible drops it
        // again if it still has no type when this screen returns.
        val cost = LivingCost()
        costs.add(cost)
        start(EditLivingCostFragment.newInstance(bundleOf("livingCost" to cost, "isEditable" to true)))
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // A cost added but left without saving has no type and is dropped.
        costs.removeAll { it.type == null }
        // onSupportVisible can run before viewDidCreated has created the adapter.
        if (::adapter.isInitialized) adapter.notifyDataSetChanged()
    }

    /**
     * A new list is written, so later changes to costs do not alter the stored value.
     */
    fun onViewClicked(view: View) {
        pushElement?.setValue(LivingCosts().apply { livingCosts = ArrayList(costs) })
        // The element is reloaded so the host row shows the new value.
        pushElement?.reload()
        pop()
    }

    override fun createPresenter(): BasePresenter<Any>? = null

    companion object {
        fun newInstance(bundle: Bundle?) = LivingCostsFragment().apply { arguments = bundle }
    }
}
