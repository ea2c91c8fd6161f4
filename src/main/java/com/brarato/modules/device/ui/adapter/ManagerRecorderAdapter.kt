/*
 * Draws a follow-up timeline in which each entry shows its time and the tracker name followed
 * directly by the comment.
 */
package com.brarato.modules.device.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.entity.response.ManagerRecorder

class ManagerRecorderAdapter(private val followUps: List<ManagerRecorder>) : BaseQuickAdapter<ManagerRecorder, BaseViewHolder>(R.layout.item_follow_up, followUps) {

    override fun convert(helper: BaseViewHolder, item: ManagerRecorder) {
        helper.setText(R.id.trackTime, item.trackDateFormat)
                .setText(R.id.comment, item.trackUserName + item.comment)
                .setVisible(R.id.line_top, followUps.size != 1 && followUps.indexOf(item) != 0)
                .setVisible(R.id.line_bottom, followUps.size != 1 && followUps.indexOf(item) != followUps.size - 1)
    }
}
