/*
 * Binds each contract approval record to one row of the item_contact_approval layout, showing the
 * avatar from photoUrlFull, a name, the rent period joined as "start - end", and the full address.
 */
package com.brarato.modules.approval.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.ext.loadUrl
import com.brarato.modules.approval.service.entity.response.ContractApprovalResponse

class ContractApprovalAdapter : BaseQuickAdapter<ContractApprovalResponse, BaseViewHolder>
(R.layout.item_contact_approval){
    override fun convert(helper: BaseViewHolder, item: ContractApprovalResponse) {
        val img = helper.getView<ImageView>(R.id.img_item_avatar)
        img.loadUrl(item.photoUrlFull)

        // Only an exact empty string gets the placeholder; a name made of spaces is shown
        // unchanged.
        val name = if (item.firstName.isEmpty()) "姓名未填" else item.firstName
        helper.setText(R.id.tv_item_name, name)
                .setText(R.id.tv_item_time, item.rentStart + " - " + item.rentEnd)
                .setText(R.id.tv_item_address, item.addressFull)
    }

}
