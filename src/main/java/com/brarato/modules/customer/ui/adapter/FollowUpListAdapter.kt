/*
 * Draws follow-up records as a timeline, each row showing the time and then the author and note. A
 * null author or note becomes an empty string.
 */
package com.brarato.modules.customer.ui.adapter

import com.brarato.R
import com.brarato.service.entity.response.FollowUpInfoResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** 跟进记录时间线：首行不画上线，末行不画下线。 */
class FollowUpListAdapter(layoutResId: Int, private val followUps: List<FollowUpInfoResponse>) :
        BaseQuickAdapter<FollowUpInfoResponse, BaseViewHolder>(layoutResId, followUps) {

    override fun convert(helper: BaseViewHolder, item: FollowUpInfoResponse) {
        // The position comes from indexOf in followUps, the same list the adapter shows. For
        // example, with 3 rows, row 0 hides the top line and row 2 hides the bottom line, and a
        // single row hides both.
        val position = followUps.indexOf(item)
        helper.setText(R.id.trackTime, item.trackDateFormat)
                .setText(R.id.comment, (item.createUserName ?: "") + " " + (item.comment ?: ""))
                .setVisible(R.id.line_top, followUps.size != 1 && position != 0)
                .setVisible(R.id.line_bottom, followUps.size != 1 && position != followUps.size - 1)
    }
}
