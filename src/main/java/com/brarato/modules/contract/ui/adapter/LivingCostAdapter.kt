/*
 * Binds each living cost to a row showing its type name, payment mode, meter reading and balance.
 * A tap opens EditLivingCostFragment through the host fragment, with the cost and the editable
 * flag in its arguments.
 */
package com.brarato.modules.contract.ui.adapter

import androidx.core.os.bundleOf
import com.brarato.R
import com.brarato.modules.contract.ui.fragment.create.EditLivingCostFragment
import com.brarato.modules.contract.ui.fragment.model.LivingCost
import com.brarato.ui.base.BaseMyFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** Living-cost rows; a tap opens the cost for editing, or read-only when not editable. */
class LivingCostAdapter(
    private val fragment: BaseMyFragment<*, *>,
    layoutResId: Int,
    data: List<LivingCost>,
    private val editable: Boolean
) : BaseQuickAdapter<LivingCost, BaseViewHolder>(layoutResId, data) {

    init {
        // The tapped cost is put into the bundle as "livingCost", alongside "isEditable".
        setOnItemClickListener { _, _, position ->
            fragment.start(EditLivingCostFragment.newInstance(bundleOf("livingCost" to getItem(position), "isEditable" to editable)))
        }
    }

    override fun convert(helper: BaseViewHolder, item: LivingCost) {
        helper.setText(R.id.tv_item_title, item.type?.name ?: "")
        // paymentMode 1 shows 后付费, and any other value shows 预付费; a null meter reading shows "-".
        helper.setText(R.id.tv_item_content, "${if (item.paymentMode == 1) "后付费" else "预付费"}  底数：${item.feeMeter ?: "-"}")
        helper.setText(R.id.tv_item_amount, "余额：${item.balance ?: "-"}")
    }
}
