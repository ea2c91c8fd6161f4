/*
 * Extra-fee row whose value holds a fee type, a charge cycle and an amount. Tapping either label
 * opens a choice list via ChoiceDialog; each choice builds a fresh FeeCon through update and
 * redraws the row. The amount field writes a new FeeCon without reload. The cycle list is
 * converted to CycleModel, and the current cycle is reset when it is not among the new options.
 */
package com.brarato.ui.form;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Element;
import com.brarato.service.entity.litepal.IdentifiableModel;
import com.brarato.service.entity.response.CycleModel;
import com.brarato.ui.form.model.FeeCon;

import java.util.ArrayList;
import java.util.List;

/**
 * 加收费用行: 费用类型 × 收取周期 × 金额; 周期选项由调用方按业主/租客设置
 */
public final class FeeOnElement extends Element<FeeCon> {
    private List<IdentifiableModel> leftOption = new ArrayList<>();
    private List<CycleModel> rightOption = new ArrayList<>();
    private String hint;
    private boolean canDelete = true;

    private FeeOnElement(String tag, boolean isOwner) {
        super(tag, "FeeOnElement".hashCode());
        setLayoutId(R.layout.element_fee_row);
    }

    public static FeeOnElement createElement(String tag, boolean isOwner) {
        return new FeeOnElement(tag, isOwner);
    }

    public FeeOnElement setLeftOption(List<? extends IdentifiableModel> leftOption) {
        // Copies the list, so later changes to the caller's list do not change the choices.
        this.leftOption = new ArrayList<>(leftOption);
        return this;
    }

    /**
     * 周期选项; 非 CycleModel 的项按 id 与描述转换
     */
    public FeeOnElement setRightOption(List<? extends IdentifiableModel> rightOption) {
        this.rightOption = new ArrayList<>();
        for (IdentifiableModel model : rightOption) {
            // Existing CycleModel entries are kept as they are; any other model becomes a new
            // CycleModel built from its id and description.
            this.rightOption.add(model instanceof CycleModel ? (CycleModel) model : new CycleModel(model.getID(), model.getDescription()));
        }
        FeeCon value = getValue();
        // A stored cycle missing from the new list (checked with equals) is replaced in place by
        // the first option, or by null if the list is empty, and reload then shows it; a null
        // cycle is left unset.
        if (value != null && value.getFeeCycle() != null && !this.rightOption.contains(value.getFeeCycle())) {
            value.setFeeCycle(this.rightOption.isEmpty() ? null : this.rightOption.get(0));
        }
        reload();
        return this;
    }

    public FeeOnElement setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public FeeOnElement setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
        return this;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        FeeCon value = getValue();
        // The placeholders 费用类型 and 收取周期 show while that part is unset.
        holder.setText(R.id.tv_left, value == null || value.getFeeType() == null ? "费用类型" : value.getFeeType().getDescription())
                .setText(R.id.tv_right, value == null || value.getFeeCycle() == null ? "收取周期" : value.getFeeCycle().getDescription())
                .setGone(R.id.tv_delete, canDelete && !isDisabled());
        holder.getView(R.id.tv_left).setOnClickListener(v -> {
            if (!isDisabled()) {
                // Each choice is combined with current() rather than the bound value, so parts
                // changed since the bind are kept; e.g. picking a type keeps the stored cycle and
                // fee.
                ChoiceDialog.show(getContext(), "费用类型", leftOption, value == null ? null : value.getFeeType(),
                        IdentifiableModel::getDescription, type -> update(type, current().getFeeCycle(), current().getFee()));
            }
        });
        holder.getView(R.id.tv_right).setOnClickListener(v -> {
            if (!isDisabled()) {
                ChoiceDialog.show(getContext(), "收取周期", rightOption, value == null ? null : value.getFeeCycle(),
                        IdentifiableModel::getDescription, cycle -> update(current().getFeeType(), cycle, current().getFee()));
            }
        });
        holder.getView(R.id.tv_delete).setOnClickListener(v -> FeeRows.delete(this));
        // Amount edits replace the whole FeeCon, copying the type and cycle from current().
        FeeRows.bindFee(holder.getView(R.id.et_fee), value == null ? null : value.getFee(), hint, !isDisabled(),
                fee -> setValueWithOutValueChange(new FeeCon(current().getFeeType(), current().getFeeCycle(), fee)));
    }

    /**
     * Returns an all-null FeeCon when there is no value, so callers can read its parts without
     * null checks.
     */
    private FeeCon current() {
        FeeCon value = getValue();
        return value == null ? new FeeCon(null, (CycleModel) null, null) : value;
    }

    /**
     * Replaces the whole value through setValue, so value-change handling runs, then redraws the
     * labels.
     */
    private void update(IdentifiableModel type, CycleModel cycle, Float fee) {
        setValue(new FeeCon(type, cycle, fee));
        reload();
    }

    @Override
    public String getDisplayValue() {
        // Shows only the fee type description; it is null until a type is chosen.
        FeeCon value = getValue();
        return value == null || value.getFeeType() == null ? null : value.getFeeType().getDescription();
    }
}
