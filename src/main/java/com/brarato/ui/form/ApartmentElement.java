/*
 * Form row holding room counts as a triple. Tapping opens a dialog with three number wheels;
 * confirming stores a new triple and redraws the row. For submission the triple is split into
 * three keyed values, and the row is marked required.
 */
package com.brarato.ui.form;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.brarato.form.model.BasePickerElement;
import com.brarato.form.model.helpers.TripleValue;

import java.util.HashMap;

/**
 * 户型: 室、厅、卫的数量, 提交为 bedRooms / livingRooms / bathRooms
 */
public final class ApartmentElement extends BasePickerElement<TripleValue<Integer, Integer, Integer>> {

    private ApartmentElement() {
        super("apartment", "ApartmentElement".hashCode());
        setTitle("户型");
        setNoValueDisplayText("请选择");
        // The left, centre and right parts mean bedrooms, living rooms and bathrooms, both here
        // and on submission; for example (2,1,1) shows as 2室1厅1卫.
        setDisplayValue(v -> v.getL() + "室" + v.getC() + "厅" + v.getR() + "卫");
        // Sends three separate keys instead of one object, e.g. {bedRooms=2, livingRooms=1,
        // bathRooms=1}.
        setValueToServer(e -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("bedRooms", e.getValue().getL());
            map.put("livingRooms", e.getValue().getC());
            map.put("bathRooms", e.getValue().getR());
            return map;
        });
        addRule(com.brarato.form.rule.Rule.required("请选择户型"));
        onClick(e -> showPicker());
    }

    public static ApartmentElement newInstance() {
        return new ApartmentElement();
    }

    private void showPicker() {
        TripleValue<Integer, Integer, Integer> value = getValue();
        // With no value yet, every wheel starts at 1, so the first dialog shows 1 / 1 / 1.
        NumberPicker bed = picker(value == null ? 1 : value.getL());
        NumberPicker living = picker(value == null ? 1 : value.getC());
        NumberPicker bath = picker(value == null ? 1 : value.getR());
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER);
        layout.addView(bed);
        layout.addView(living);
        layout.addView(bath);
        new AlertDialog.Builder(getContext())
                .setTitle("室 / 厅 / 卫")
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Only the confirm button writes the value, so cancelling keeps the old
                    // triple; reload redraws the row with the new text.
                    setValue(TripleValue.fromLCR(bed.getValue(), living.getValue(), bath.getValue()));
                    reload();
                })
                .show();
    }

    /**
     * Each wheel offers counts from 0 to 9.
     */
    private NumberPicker picker(int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(9);
        picker.setValue(value);
        return picker;
    }
}
