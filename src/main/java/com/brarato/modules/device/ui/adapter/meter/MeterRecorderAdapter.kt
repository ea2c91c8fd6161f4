/*
 * Fills one history row per meter record with its date, a status label, the reading, the
 * difference from the previous reading and a price derived from them.
 */
package com.brarato.modules.device.ui.adapter.meter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.entity.response.MeterRecorderInfoResponse

/*
 * 抄表详情适配器
 */
class MeterRecorderAdapter(layoutResId: Int,
                           data: List<MeterRecorderInfoResponse>) : BaseQuickAdapter<MeterRecorderInfoResponse, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: MeterRecorderInfoResponse) {
        helper.setText(R.id.tx_time, item.currDate)
        val textView = helper.getView<TextView>(R.id.tx_status)
        // Status 4 overrides the distribution flag and always shows "免收" in gray.
        if (item.status == 4) {
            textView.text = "免收"
            textView.setTextColor(ContextCompat.getColor(mContext,R.color.gray))
        } else {
            // A distStatus of 1 shows "已分配" in the contractRent colour; any other value shows
            // "未分配" in gray.
            textView.text = if (item.distStatus == 1) "已分配" else "未分配"
            textView.setTextColor(ContextCompat.getColor(mContext,if (item.distStatus == 1) R.color.contractRent else R.color.gray))
        }
        helper.setText(R.id.tx_scale, "仪表读数:${item.scale}度")
        helper.setText(R.id.tx_scale_diff, "差值:${item.scaleDiff}度")
        // The price is scaleDiff times unitPrice with two decimals, e.g. 12 × 1.5 gives "18.00",
        // which is shown as "18.00元".
        val price: String = String.format("%.2f", (item.scaleDiff * item.unitPrice))
        helper.setText(com.brarato.jinmao.R.id.tx_price, price + "元")
    }

}
