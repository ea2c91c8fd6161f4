/*
 * Builds the bill's "more" menu from label and callback pairs. A tap on a row dismisses the dialog
 * and runs the callback at the same position.
 */
package com.brarato.modules.billcenter.ui.pop

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog

/** The "more" actions of a bill; voiding is offered only for voidable bill types. */
class MoreMenu(private val listener: OnMenuClickListener, private val canVoid: Boolean) {

    interface OnMenuClickListener {
        fun editBill()
        fun changeDate()
        fun voidBill()
    }

    fun show(context: Context) {
        // Labels and callbacks share one list, so each index keeps its label and its action
        // together.
        val actions = mutableListOf<Pair<String, () -> Unit>>(
            "修改账单" to listener::editBill,
            "修改应付日" to listener::changeDate
        )
        // Voiding is appended last, and only when canVoid is true, so the other positions never
        // shift.
        if (canVoid) actions.add("作废账单" to listener::voidBill)
        MaterialDialog.Builder(context)
            .items(actions.map { it.first })
            .itemsCallback { dialog, _, position, _ ->
                dialog.dismiss()
                // The dialog is already dismissed when the action runs.
                actions[position].second()
            }
            .show()
    }
}
