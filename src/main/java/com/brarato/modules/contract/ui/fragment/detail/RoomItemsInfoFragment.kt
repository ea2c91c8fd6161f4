/*
 * Shows a read-only list of room items handed in through the fragment arguments, with no presenter
 * and no network call. viewDidCreated hides the bottom button, sets up the title bar, reads the
 * serialized RoomItems and then builds the RecyclerView. That order matters, because
 * initRecycleView reads roomItems and would fail on an uninitialized lateinit field if it ran
 * first.
 */
package com.brarato.modules.contract.ui.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.widget.TitleBar
import com.brarato.form.adapter.ElementDecoration
import com.brarato.modules.contract.ui.adapter.RoomItemAdapter
import com.brarato.modules.contract.ui.fragment.model.RoomItems
import com.brarato.ui.base.BaseMyFragment

class RoomItemsInfoFragment : BaseMyFragment<Any, BasePresenter<Any>>() {

    private lateinit var roomItems: RoomItems
    private lateinit var goodDeliveryAdapter: RoomItemAdapter

    companion object {
        fun newInstance(bundle: Bundle?): RoomItemsInfoFragment {
            val roomItemsInfoFragment = RoomItemsInfoFragment()
            roomItemsInfoFragment.arguments = bundle
            return roomItemsInfoFragment
        }
    }

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_title_recycle_button_layout, container, false)
    }

    override fun viewDidCreated() {
        requireView().findViewById<Button>(R.id.btn_next).visibility = View.GONE
        initTitleBar()
        // The non-null cast throws if "roomItems" is missing or holds another type.
        roomItems = arguments?.getSerializable("roomItems") as RoomItems
        initRecycleView()

    }

    private fun initRecycleView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(ElementDecoration())
        // A null item list is shown as an empty list rather than failing.
        goodDeliveryAdapter = RoomItemAdapter(this, R.layout.item_room_item_layout, roomItems.roomItems
                ?: mutableListOf(), false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = goodDeliveryAdapter
    }

    private fun initTitleBar() {
        // The context!! assertion throws if the fragment is no longer attached when this runs.
        requireView().findViewById<TitleBar>(R.id.titleBar).defaultGrayStyle(context!!, "", "房间物品清单", "", null)
        requireView().findViewById<TitleBar>(R.id.titleBar).setLeftImageResource(R.drawable.back_icon)
        // The back button finishes the whole hosting activity, not just this fragment.
        requireView().findViewById<TitleBar>(R.id.titleBar).setLeftClickListener { activity?.finish() }
    }

    override fun createPresenter(): BasePresenter<Any>? {
        // Returns no presenter, since this screen only displays the data it was given.
        return null;
    }
}
