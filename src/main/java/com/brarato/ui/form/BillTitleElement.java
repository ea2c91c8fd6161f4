/*
 * Header row of a bill view, bound from a record stored at construction: a signed amount, the full
 * address and the tenant name, with the base decoration turned off.
 */
package com.brarato.ui.form;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.base.utils.NumberUtils;
import com.brarato.form.model.Element;
import com.brarato.modules.flow.service.entity.response.BillLogsResponse;

/**
 * 流水详情的标题: 金额(收为+, 支为-)、地址与租客
 */
public final class BillTitleElement extends Element<BillLogsResponse> {

    private BillTitleElement(BillLogsResponse bean) {
        super("", "BillTitleElement".hashCode());
        setLayoutId(R.layout.element_bill_title);
        setValueWithOutValueChange(bean);
        // Turns off the base element's decoration for this header row.
        setDecoration(false);
    }

    public static BillTitleElement createInstance(BillLogsResponse bean) {
        return new BillTitleElement(bean);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        BillLogsResponse bean = getValue();
        if (bean == null) {
            return;
        }
        // A hasPay of exactly 1 gives a plus sign and any other value gives a minus, e.g. an
        // amount of 1200 with hasPay 0 shows "-" before the formatted 1200.
        holder.setText(R.id.tv_amount, (bean.getHasPay() == 1 ? "+" : "-") + NumberUtils.formatNum(bean.getAmount()))
                .setText(R.id.tv_address, bean.getAddressFull())
                .setText(R.id.tv_user, bean.getUserName());
    }
}
