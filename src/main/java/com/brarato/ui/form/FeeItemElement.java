/*
 * Deposit row whose value pairs a deposit type with an amount. Tapping the left label opens a type
 * list, the amount field edits the fee, and the delete button removes the row via FeeRows. Type
 * changes use setValue and reload; amount edits use setValueWithOutValueChange with no reload.
 */
package com.brarato.ui.form;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Element;
import com.brarato.service.entity.litepal.IdentifiableModel;
import com.brarato.ui.form.model.FeeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 押金行: 押金类型 × 金额
 */
public final class FeeItemElement extends Element<FeeItem> {
    private List<IdentifiableModel> options = new ArrayList<>();
    private String hint;

    private FeeItemElement(String tag) {
        super(tag, "FeeItemElement".hashCode());
        setLayoutId(R.layout.element_fee_row);
    }

    public static FeeItemElement createElement(String tag) {
        return new FeeItemElement(tag);
    }

    public FeeItemElement setOptions(List<? extends IdentifiableModel> options) {
        // Copies the list, so later changes to the caller's list do not change the choices.
        this.options = new ArrayList<>(options);
        return this;
    }

    public FeeItemElement setHint(String hint) {
        this.hint = hint;
        return this;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        FeeItem value = getValue();
        // The right label is hidden because this row has no cycle; delete shows whenever the row
        // is enabled.
        holder.setText(R.id.tv_left, value == null || value.getType() == null ? "押金类型" : value.getType().getDescription())
                .setGone(R.id.tv_right, false)
                .setGone(R.id.tv_delete, !isDisabled());
        holder.getView(R.id.tv_left).setOnClickListener(v -> {
            if (!isDisabled()) {
                // The dialog preselects the type captured when the row was bound.
                ChoiceDialog.show(getContext(), "押金类型", options, value == null ? null : value.getType(),
                        IdentifiableModel::getDescription, type -> {
                            // Keeps the row's index and the fee from bind time, and replaces only
                            // the type.
                            setValue(new FeeItem(index(), type, value == null ? null : value.getFee()));
                            reload();
                        });
            }
        });
        holder.getView(R.id.tv_delete).setOnClickListener(v -> FeeRows.delete(this));
        // The fee callback re-reads getValue, so a type chosen after binding is kept alongside the
        // new amount.
        FeeRows.bindFee(holder.getView(R.id.et_fee), value == null ? null : value.getFee(), hint, !isDisabled(),
                fee -> setValueWithOutValueChange(new FeeItem(index(), getValue() == null ? null : getValue().getType(), fee)));
    }

    /**
     * With no value the index falls back to 0.
     */
    private int index() {
        return getValue() == null ? 0 : getValue().getIndex();
    }

    @Override
    public String getDisplayValue() {
        FeeItem value = getValue();
        return value == null || value.getType() == null ? null : value.getType().getDescription();
    }
}
