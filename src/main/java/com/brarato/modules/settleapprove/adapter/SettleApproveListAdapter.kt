package com.brarato.modules.settleapprove.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.ext.findColor
import com.brarato.ext.nullOrEmpty
import com.brarato.modules.settleapprove.service.entity.SettleApproveListResponse
import org.jetbrains.anko.dip

/**
 * Binds one SettleApproveListResponse to an item_unrent_approve row.
 */
class SettleApproveListAdapter : BaseQuickAdapter<SettleApproveListResponse, BaseViewHolder>(R.layout.item_unrent_approve) {

    override fun convert(helper: BaseViewHolder, item: SettleApproveListResponse) {

        // The cast assumes the row sits in a RecyclerView. Margins are reset on every bind because
        // rows are recycled.
        val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams

        val topMargin = mContext.dip(10)
        // Extra space below the last item only when the list has more than two entries
        val bottomMargin = if (data.size > 2 && data.last() == item) mContext.dip(80) else 0

        layoutParams.setMargins(0, topMargin, 0, bottomMargin)

        helper.setText(R.id.tx_address, item.address)
            .setText(R.id.tx_status, item.unrentStatusName)


        val textStatus = helper.getView<TextView>(R.id.tx_status)
        val txtRemark = helper.getView<TextView>(R.id.txt_remark)
        val txtApplyPerson = helper.getView<TextView>(R.id.tx_apply_person)


        // Yellow stays for any unrentStatus other than 4 or 2.
        var textColor = R.color.labelYellow
        // Only status 4 can show the remark, and only status 1 shows the applicant; both are hidden
        // first so a recycled row does not keep an earlier item's lines.
        txtRemark.visibility = View.GONE
        txtApplyPerson.visibility = View.GONE
        when (item.unrentStatus) {
            4 -> {
                textColor = R.color.primary

                // A null or empty remark leaves the remark view hidden.
                if (!item.approvalRemark.nullOrEmpty()) {
                    txtRemark.visibility = View.VISIBLE
                    txtRemark.text = String.format("备注：%s", item.approvalRemark)
                }
            }
            2 -> {
                textColor = R.color.accent
            }
            1 -> {
                txtApplyPerson.visibility = View.VISIBLE
                txtApplyPerson.text = String.format("申请人：%s", item.unrentEmployee)
            }
        }

        textStatus.setTextColor(mContext.findColor(textColor))
        helper.setText(R.id.tx_rent_range, "租期：" + item.rentCycle)
            .setText(R.id.tx_price, "金额：" + item.payment)
    }
}
