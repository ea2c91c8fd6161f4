/*
 * Multi-choice picker over Feature options; its value is an array of the chosen ids. A click opens
 * a dialog listing only the options the filter accepts, pre-checked from the current value.
 * Confirming stores the checked ids in the order shown, or null when none are checked, and redraws
 * the row. The display text joins the names of the options whose ids are in the value.
 */
package com.brarato.form.model;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.brarato.service.entity.litepal.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 多选: 值为选中项的 id, 按选项顺序
 */
public final class MultiPickerElement extends BasePickerElement<Integer[]> {
    private List<Feature> options = new ArrayList<>();
    private IOptionFilter<Feature> optionFilter;

    private MultiPickerElement(String tag) {
        super(tag, "MultiPickerElement".hashCode());
        setDisplayValue(this::names);
        onClick(e -> showPicker());
    }

    public static MultiPickerElement createElement(String tag) {
        return new MultiPickerElement(tag);
    }

    public MultiPickerElement setOptionFilter(IOptionFilter<Feature> optionFilter) {
        this.optionFilter = optionFilter;
        return this;
    }

    public MultiPickerElement setOptions(List<Feature> options) {
        // A null list becomes empty, which makes showPicker do nothing.
        this.options = options == null ? new ArrayList<>() : options;
        return this;
    }

    private List<Feature> shownOptions() {
        List<Feature> shown = new ArrayList<>();
        for (Feature option : options) {
            // Without a filter, every option is shown.
            if (optionFilter == null || optionFilter.filter(option)) {
                shown.add(option);
            }
        }
        return shown;
    }

    private String names(Integer[] ids) {
        List<String> names = new ArrayList<>();
        List<Integer> idList = Arrays.asList(ids);
        // Names follow the order of the options, not of the ids, and ids that match no option are
        // left out; with options A(1), B(2), C(3) and the value [3, 1], the result is "A、C".
        for (Feature option : options) {
            if (idList.contains(option.getId())) {
                names.add(option.getName());
            }
        }
        return TextUtils.join("、", names);
    }

    private void showPicker() {
        List<Feature> shown = shownOptions();
        // No dialog opens without a context or when no option passes the filter.
        if (getContext() == null || shown.isEmpty()) {
            return;
        }
        String[] items = new String[shown.size()];
        boolean[] checked = new boolean[shown.size()];
        // checked is filled once from the current value and then changed by each tap, so
        // cancelling leaves the value untouched.
        List<Integer> selected = getValue() == null ? new ArrayList<>() : Arrays.asList(getValue());
        for (int i = 0; i < items.length; i++) {
            items[i] = shown.get(i).getName();
            checked[i] = selected.contains(shown.get(i).getId());
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    List<Integer> ids = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            ids.add(shown.get(i).getId());
                        }
                    }
                    // Ids are collected from the shown options only, so a selected id whose option
                    // the filter now hides is dropped on confirm; an empty selection stores null,
                    // not an empty array.
                    setValue(ids.isEmpty() ? null : ids.toArray(new Integer[0]));
                    reload();
                })
                .show();
    }

    public interface IOptionFilter<T> {
        boolean filter(T option);
    }
}
