/*
 * Binds one customer to each row of item_customer_layout. A row shows the name, or 姓名未填, then the
 * phone and the demand state name. It also shows a price range with the business district, and
 * registers the call icon for child clicks.
 */
package com.brarato.modules.customer.ui.adapter

import com.brarato.R
import com.brarato.service.entity.response.CustomerInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** 客源列表行：姓名、电话、需求状态、价格与商圈，拨号按钮交给列表处理。 */
class CustomerAdapter : BaseQuickAdapter<CustomerInfo, BaseViewHolder>(R.layout.item_customer_layout) {

    override fun convert(helper: BaseViewHolder, item: CustomerInfo) {
        // A price of 0 counts as unset; for example, start 0 and end 3000.0 show as ¥未填-3000.0.
        val min = if (item.demandStartPrice != 0f) item.demandStartPrice.toString() else "未填"
        val max = if (item.demandEndPrice != 0f) item.demandEndPrice.toString() else "未填"
        helper.addOnClickListener(R.id.img_call_phone)
                .setText(R.id.tv_name, if (item.fullName.isNullOrEmpty()) "姓名未填" else item.fullName)
                .setText(R.id.tv_phone, item.mobilePhone)
                .setText(R.id.tv_status, demandStateName(item.demandState))
                .setText(R.id.tv_content, "¥${min}-${max} | ${if (item.demandDistrict.isNullOrEmpty()) "商圈未填" else item.demandDistrict}")
    }

    companion object {
        /**
         * Maps demand states 1 to 4 to names, and any other value shows 未知.
         */
        fun demandStateName(state: Int) = when (state) {
            1 -> "正常"
            2 -> "急求"
            3 -> "暂缓"
            4 -> "无效"
            else -> "未知"
        }
    }
}
