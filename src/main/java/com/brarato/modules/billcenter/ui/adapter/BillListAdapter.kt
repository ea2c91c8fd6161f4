/*
 * Binds grouped bill rows. A section header shows only its header text, and each bill row fills a
 * CustomListIconItem with the type name, the due date and a formatted amount.
 */
package com.brarato.modules.billcenter.ui.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.NumberUtils
import com.brarato.modules.billcenter.constant.BillStatus
import com.brarato.modules.billcenter.service.entity.response.Bill
import com.brarato.service.entity.bean.BillSection
import com.brarato.ui.widget.CustomListIconItem

class BillListAdapter (val context: Context, layoutResId: Int, sectionHeadResId: Int, data: MutableList<BillSection>) :
    BaseSectionQuickAdapter<BillSection, BaseViewHolder>(
            layoutResId, sectionHeadResId, data) {

    override fun convertHead(helper: BaseViewHolder, item: BillSection) {
        helper.setText(R.id.tx_header, item.header)
    }

    override fun convert(helper: BaseViewHolder, item: BillSection) {
        val bill: Bill = item.t
        val customListIconItem = helper.getView<CustomListIconItem>(R.id.custom_list_icon)
        // The bottom border is hidden only on the row equal to the list's last entry, so the final
        // row has no trailing divider.
        customListIconItem.isShowBottomBorder(item != data.last())
        customListIconItem.txtTitle.text = bill.typeName
        customListIconItem.txtSubTitle.text = "应付日：${bill.deadLine}"
        // A bill with status DONE shows its full payment, and any other status shows the amount
        // still left to pay.
        customListIconItem.txtTitleRight.text = NumberUtils.formatNum(if (bill.status == BillStatus.DONE)
            bill.payment
        else
            bill.leftPayment)
    }
}
