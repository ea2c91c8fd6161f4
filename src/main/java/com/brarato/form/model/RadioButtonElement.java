/*
 * Horizontal single-choice row over RadioModel options. Each bind rebuilds the radio buttons and
 * checks the one whose id matches the value, or, when there is no value, each option's own checked
 * flag. A tap marks that model as the only checked option and stores it as the value.
 */
package com.brarato.form.model;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;
import com.brarato.form.model.helpers.RadioModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向单选
 */
public final class RadioButtonElement extends Element<RadioModel> {
    private List<RadioModel> options = new ArrayList<>();

    private RadioButtonElement(String tag) {
        super(tag, "RadioButtonElement".hashCode());
        setLayoutId(R.layout.form_radio_element);
    }

    public static RadioButtonElement createInstance(String tag) {
        return new RadioButtonElement(tag);
    }

    public RadioButtonElement setOptions(List<RadioModel> options) {
        this.options = options == null ? new ArrayList<>() : options;
        reload();
        return this;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.elementTitle, getTitle());
        RadioGroup group = holder.getView(R.id.elementRadioGroup);
        // The listener is removed before the rebuild, so clearing and pre-checking the buttons
        // never set a value.
        group.setOnCheckedChangeListener(null);
        group.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            RadioModel model = options.get(i);
            RadioButton button = new RadioButton(group.getContext());
            // View ids are the index plus 1, so they stay above 0 and the listener finds the
            // option by subtracting 1; id 2, for example, means options.get(1).
            button.setId(i + 1);
            button.setText(model.getName());
            button.setEnabled(!isDisabled());
            group.addView(button);
            button.setChecked(getValue() != null ? getValue().getId() == model.getId() : model.isChecked());
        }
        group.setOnCheckedChangeListener((g, checkedId) -> {
            // Ids outside 1 to size, such as -1 when the group is cleared, are ignored.
            if (checkedId <= 0 || checkedId > options.size()) {
                return;
            }
            RadioModel checked = options.get(checkedId - 1);
            for (RadioModel model : options) {
                model.setChecked(model == checked);
            }
            setValue(checked);
        });
    }
}
