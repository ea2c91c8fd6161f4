/*
 * Edits a working copy of the room items held by the host form's element. The add button asks for
 * a name and appends the item with a count of 1. The adapter edits counts and removes rows.
 * Confirming writes a copy of the list back into the element, reloads it and closes the screen.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.widget.TitleBar
import com.brarato.form.adapter.ElementDecoration
import com.brarato.form.model.PushElement
import com.brarato.modules.contract.ui.adapter.RoomItemAdapter
import com.brarato.modules.contract.ui.fragment.model.RoomItems
import com.brarato.ui.base.BaseMyFragment

/** Edits the handed-over items of the contract form's "roomItems" row. */
class RoomItemsFragment : BaseMyFragment<Any, BasePresenter<Any>>() {

    private var pushElement: PushElement<RoomItems>? = null
    /**
     * The same list is given to the adapter, so addData and remove act on it directly.
     */
    private val items = arrayListOf<RoomItems.Item>()
    private lateinit var adapter: RoomItemAdapter

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_title_recycle_button_layout, container, false)
    }

    @Suppress("UNCHECKED_CAST")
    override fun viewDidCreated() {
        // The argument is read with an unchecked cast; a missing element leaves the list empty and
        // confirming writes nothing.
        pushElement = arguments?.getParcelable<PushElement<*>>("pushElement") as PushElement<RoomItems>?
        pushElement?.value?.roomItems?.let { items.addAll(it) }
        requireView().findViewById<TitleBar>(R.id.titleBar).apply {
            defaultGrayStyle(context, "", "房间物品", "添加", TitleBar.TitleBarAction { addItem() })
            setLeftImageResource(R.drawable.back_icon)
            setLeftClickListener { pop() }
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(ElementDecoration())
        // The adapter is created editable, so tapping a row edits its count.
        adapter = RoomItemAdapter(this, R.layout.item_room_item_layout, items, true)
        recyclerView.adapter = adapter
    }

    private fun addItem() {
        // A blank name is ignored; other names are trimmed, so "  椅子 " is added as "椅子" with a
        // count of 1.
        MaterialDialog.Builder(requireContext())
            .title("添加物品")
            .input("物品名称", "") { _, input ->
                if (input.isNotBlank()) adapter.addData(RoomItems.Item(input.toString().trim(), 1))
            }
            .negativeText("取消")
            .show()
    }

    fun onViewClicked(view: View) {
        // A copy is stored, so later edits to items do not alter the saved value.
        pushElement?.setValue(RoomItems(ArrayList(items)))
        // The element is reloaded so the host row shows the new value.
        pushElement?.reload()
        pop()
    }

    override fun createPresenter(): BasePresenter<Any>? = null

    companion object {
        fun newInstance(bundle: Bundle?) = RoomItemsFragment().apply { arguments = bundle }
    }
}
