/*
 * Shows a read-only list of living-cost entries that arrive in the fragment arguments, in a
 * vertical RecyclerView with one item layout. viewDidCreated hides the bottom button, sets up the
 * title bar, copies the parcelable array into livingCosts, and only then builds the recycler view.
 * That order matters because the adapter receives the list when it is constructed. There is no
 * presenter.
 */
package com.brarato.modules.contract.ui.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.brarato.R
import com.brarato.base.mvp.BasePresenter
import com.brarato.form.adapter.ElementDecoration
import com.brarato.modules.contract.ui.adapter.LivingCostAdapter
import com.brarato.modules.contract.ui.fragment.model.LivingCost
import com.brarato.modules.contract.ui.fragment.model.LivingCosts
import com.brarato.ui.base.BaseMyFragment

import kotlinx.android.synthetic.main.base_title_recycle_button_layout.*

class LivingCostsInfoFragment : BaseMyFragment<Any, BasePresenter<Any>>() {

    private lateinit var livingCostAdapter: LivingCostAdapter
    // Its list stays null when the argument is missing, and initRecycleView then gives the adapter
    // an empty list.
    private var livingCosts = LivingCosts()

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_title_recycle_button_layout, container, false)
    }

    override fun viewDidCreated() {
        btn_next.visibility = View.GONE
        initTitleBar()
        arguments?.let {
            // The array is read under the "livingCosts" key and cast unchecked to a list of
            // LivingCost.
            it.getParcelableArray("livingCosts")?.let { array ->
                livingCosts.livingCosts = array.toList() as List<LivingCost>
            }
        }
        initRecycleView()
    }

    private fun initRecycleView() {
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        recyclerView.addItemDecoration(ElementDecoration())
        // The adapter is built once, from the list as it stands after the arguments are read.
        livingCostAdapter = LivingCostAdapter(this,
                R.layout.item_living_cost_layout,
                livingCosts.livingCosts ?: arrayListOf(), false)
        recyclerView.adapter = livingCostAdapter
    }

    private fun initTitleBar() {
        titleBar.defaultGrayStyle(context, "", "新增生活费用", "", null)
        titleBar.setLeftImageResource(R.drawable.back_icon)
        // Back closes the whole hosting activity, not just this fragment.
        titleBar.setLeftClickListener {
            activity?.finish()
        }
    }

    // Returns null because this screen makes no presenter calls.
    override fun createPresenter(): BasePresenter<Any>? {
        return null
    }

    companion object {
        /**
         * The bundle should hold a parcelable array of LivingCost under "livingCosts".
         */
        fun newInstance(bundle: Bundle?): LivingCostsInfoFragment {
            return LivingCostsInfoFragment().apply {
                arguments = bundle
            }
        }
    }
}
