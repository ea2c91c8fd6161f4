/*
 * Binds room items to rows showing name, remark and count. When editable is set, a tap opens a
 * numeric dialog that changes the item's count or removes the row.
 */
package com.brarato.modules.contract.ui.adapter

import android.text.InputType
import com.afollestad.materialdialogs.MaterialDialog
import com.brarato.R
import com.brarato.modules.contract.ui.fragment.model.RoomItems
import com.brarato.ui.base.BaseMyFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** Room-item rows. When editable, a tap edits the count and a long tap removes the item. */
class RoomItemAdapter(
    private val fragment: BaseMyFragment<*, *>,
    layoutResId: Int,
    data: MutableList<RoomItems.Item>,
    private val editable: Boolean
) : BaseQuickAdapter<RoomItems.Item, BaseViewHolder>(layoutResId, data) {

    init {
        // The tap handler is installed only when editable is set.
        if (editable) setOnItemClickListener { _, _, position -> editCount(position) }
    }

    private fun editCount(position: Int) {
        val item = getItem(position) ?: return
        MaterialDialog.Builder(fragment.requireContext())
            .title(item.name ?: "")
            .inputType(InputType.TYPE_CLASS_NUMBER)
            .input("数量（0为删除）", (item.num ?: 1).toString()) { _, input ->
                val num = input.toString().toIntOrNull() ?: return@input
                // A count of 0 or less removes the row at the position captured when the dialog
                // opened. Otherwise the item is changed in place and only its row is redrawn.
                if (num <= 0) remove(position) else {
                    item.num = num
                    notifyItemChanged(position)
                }
            }
            .negativeText("取消")
            .show()
    }

    override fun convert(helper: BaseViewHolder, item: RoomItems.Item) {
        helper.setText(R.id.tv_item_title, item.name ?: "")
        helper.setText(R.id.tv_item_content, item.remark ?: "")
        // A null count is shown as x1.
        helper.setText(R.id.tv_item_amount, "x${item.num ?: 1}")
    }
}
