/*
 * A read-only form row for the ID number, with a warning line that a caller switches on through
 * showAlert. The flag is read only in convert, so it is applied each time the row is bound.
 */
package com.brarato.modules.contract.new_contract.element

import android.view.View
import android.widget.TextView
import com.brarato.R
import com.brarato.form.model.Element
import com.chad.library.adapter.base.BaseViewHolder

/** A read-only ID-number row that can flag a failed real-name check. */
class IdNumElement : Element<String>("idNum", "IdNumElement".hashCode()) {

    private var alert = false

    init {
        layoutId = R.layout.element_id_num
    }

    /**
     * Chainable, and has no visible effect until the row is bound again through convert.
     */
    fun showAlert(show: Boolean): IdNumElement {
        alert = show
        return this
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        helper.itemView.findViewById<TextView>(R.id.elementTitle).text = title
        helper.itemView.findViewById<TextView>(R.id.elementValue).text = getDisplayValue() ?: "-"
        helper.itemView.findViewById<TextView>(R.id.tv_alert).visibility = if (alert) View.VISIBLE else View.GONE
    }
}
