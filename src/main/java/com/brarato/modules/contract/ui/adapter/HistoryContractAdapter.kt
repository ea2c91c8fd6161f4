/*
 * Binds one lease per row: the tenant name, the period as "start 至 end" (a null end shows as
 * empty), and a status label derived from actionStatus.
 */
package com.brarato.modules.contract.ui.adapter

import com.brarato.R
import com.brarato.modules.contract.service.entity.response.HouseContractResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** Lease history of one house or room. */
class HistoryContractAdapter : BaseQuickAdapter<HouseContractResponse, BaseViewHolder>(R.layout.item_history_contract) {

    override fun convert(helper: BaseViewHolder, item: HouseContractResponse) {
        helper.setText(R.id.tv_name, item.firstName ?: "")
        helper.setText(R.id.tv_period, "${item.rentStart ?: ""} 至 ${item.rentEnd ?: ""}")
        // actionStatus 1 or 2 shows 预定, 3 shows 待审批 and 4 shows 退租待处理; any other value shows 合同.
        helper.setText(R.id.tv_status, when (item.actionStatus) {
            1, 2 -> "预定"
            3 -> "待审批"
            4 -> "退租待处理"
            else -> "合同"
        })
    }
}
