/*
 * Read-only row for one fee entry inside a bill. The record is stored at construction without
 * value-change handling. Each bind fills in the fee name, the amount with a ￥ prefix, the rental
 * period and the description.
 */
package com.brarato.ui.form;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.base.utils.EmptyUtils;
import com.brarato.base.utils.NumberUtils;
import com.brarato.form.model.Element;
import com.brarato.modules.flow.service.entity.response.BillLogsResponse;

/**
 * 流水详情中的一条账单明细
 */
public final class BillDetailElement extends Element<BillLogsResponse> {

    private BillDetailElement(BillLogsResponse bean) {
        super("", "BillDetailElement".hashCode());
        setLayoutId(R.layout.item_bill_detail);
        setValueWithOutValueChange(bean);
    }

    public static BillDetailElement createInstance(BillLogsResponse bean) {
        return new BillDetailElement(bean);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        BillLogsResponse bean = getValue();
        // With no record only the base binding runs and no text is set.
        if (bean == null) {
            return;
        }
        // The period appears only when a start exists: start A and end B give "A ~ B". An empty
        // start gives an empty string even if an end is present.
        String period = EmptyUtils.isEmpty(bean.getRentStart()) ? "" : bean.getRentStart() + " ~ " + bean.getRentEnd();
        holder.setText(com.brarato.jinmao.R.id.nameTxt, bean.getFeeTypeName())
                .setText(com.brarato.jinmao.R.id.amountTxt, "￥" + NumberUtils.formatNum(bean.getAmount()))
                .setText(com.brarato.jinmao.R.id.timeTxt, period)
                .setText(com.brarato.jinmao.R.id.infoTxt, bean.getDescription());
    }
}
