/*
 * Binds one house lead per row, reusing the customer row layout. A row shows the name or 姓名未填,
 * then the phone, source type and priority, and the address or 地址未填. The call icon is registered
 * for child clicks. HouseDevelopDetailActivity also uses priorityName.
 */
package com.brarato.modules.customer.ui.adapter

import com.brarato.R
import com.brarato.service.entity.response.HouseDevelopInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** 房源拓展列表行：房东、电话、类型/优先级、地址，拨号按钮交给列表处理。 */
class HouseDevelopAdapter : BaseQuickAdapter<HouseDevelopInfo, BaseViewHolder>(R.layout.item_customer_layout) {

    override fun convert(helper: BaseViewHolder, item: HouseDevelopInfo) {
        helper.addOnClickListener(R.id.img_call_phone)
                .setText(R.id.tv_name, if (item.name.isNullOrEmpty()) "姓名未填" else item.name)
                .setText(R.id.tv_phone, item.phone)
                .setText(R.id.tv_status, (if (item.sourceType == 2) "中介" else "个人") + "/" + priorityName(item.priority))
                .setText(R.id.tv_content, if (item.address.isNullOrEmpty()) "地址未填" else item.address)
    }

    companion object {
        /**
         * Only 10 and 5 have their own names. Any other value, null included, reads as 低.
         */
        fun priorityName(priority: Int?) = when (priority) {
            10 -> "高"
            5 -> "中"
            else -> "低"
        }
    }
}
