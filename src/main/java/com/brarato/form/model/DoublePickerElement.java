/*
 * Holds a left/right pair (DoubleValue) chosen in a two-column bottom picker. Left options come at
 * creation, while right options may arrive later via setRightData. This is usually done from an
 * onLeftSelected subscriber, which fires when the picker opens and on each left change. Options
 * are turned into strings through optional converters. On confirm, a left-changed event fires when
 * a stored left value differs from the newly selected one. The pair is then stored and the picker
 * closed, provided a right item is selected.
 */
package com.brarato.form.model;

import androidx.annotation.NonNull;

import com.brarato.base.utils.LogUtil;
import com.brarato.dialog.bottom_dialog.picker.DoublePicker;
import com.brarato.dialog.bottom_dialog.picker.PickerDialog;
import com.brarato.form.model.helpers.Convert;
import com.brarato.form.model.helpers.DoubleValue;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class DoublePickerElement<Left, Right> extends BasePickerElement<DoubleValue<Left, Right>>
        implements PickerDialog.ClickSureCallback, DoublePicker.PickerCallback {

    /**
     * When a converter is null, options are shown with toString.
     */
    private Convert<Left, String> leftOptionToString;
    private Convert<Right, String> rightOptionToString;
    /**
     * PublishSubject only delivers events that occur after subscription, so listeners must be
     * registered before the picker opens.
     */
    private PublishSubject<DoublePickerElement<Left, Right>> onLeftSelectSubject = PublishSubject.create();
    private PublishSubject<Left> leftValueChangedSubject = PublishSubject.create();
    /**
     * Created anew on every show and null before the first show and after onDestroy; the setters
     * push new options into it only while it exists.
     */
    private DoublePicker doublePicker;
    private List<Left> mLeftData;
    private List<Right> mRightData;

    private DoublePickerElement(String tag, List<Left> data) {
        super(tag, "DoublePickerElement".hashCode());
        this.mLeftData = data;
        this.onClick(v -> {
            this.showDoublePicker();
        });
    }

    /**
     * 创建一个 DoublePickerElement 实例
     *
     * @param tag      表单元素的标识
     * @param leftData 左侧选项数据
     * @return 返回 DoublePickerElement 实例
     */
    public static <L, U> DoublePickerElement<L, U> createInstance(@NonNull String tag, List<L> leftData) {
        return new DoublePickerElement<>(tag, leftData);
    }


    /**
     * 设置左侧的选项数据
     *
     * @param leftData 左侧选项数据
     * @return 返回自身
     */
    public DoublePickerElement<Left, Right> setLeftData(@NonNull List<Left> leftData) {
        // The converter is read now, so setLeftOptionToString must come before this call to affect
        // an open picker.
        this.mLeftData = leftData;
        if (doublePicker != null) {
            this.doublePicker.setLeftData(this.convertToStringOptions(leftData, this.leftOptionToString));
        }
        return this;
    }

    /**
     * 设置右侧的选项数据
     *
     * @param rightData 右侧选项数据
     * @return 返回自身
     */
    public DoublePickerElement<Left, Right> setRightData(@NonNull List<Right> rightData) {
        this.mRightData = rightData;
        if (doublePicker != null) {
            this.doublePicker.setRightData(this.convertToStringOptions(rightData, this.rightOptionToString));
        }
        return this;
    }

    /**
     * Maps the picker's selected left position back to mLeftData; returns null with no picker or
     * no data.
     */
    public Left getLeftValue() {
        if (doublePicker == null || mLeftData == null) {
            return null;
        }
        return this.mLeftData.get(doublePicker.getSelectedLeftPosition());
    }


    /***
     * 设置左侧的数据选项在 List 中显示的文本
     *
     * @param convert 使用lamda表达式Item -&gt; item.getName()，将Item中的字符串转为List中的文本
     * @return 返回自身
     */
    public DoublePickerElement<Left, Right> setLeftOptionToString(Convert<Left, String> convert) {
        this.leftOptionToString = convert;
        return this;
    }

    public DoublePickerElement<Left, Right> setRightOptionToString(Convert<Right, String> convert) {
        this.rightOptionToString = convert;
        if (doublePicker != null) {
            this.doublePicker.setRightData(this.convertToStringOptions(this.mRightData, this.rightOptionToString));
        }
        return this;
    }

    public DoublePickerElement<Left, Right> onLeftSelected(Consumer<? super DoublePickerElement<Left, Right>> consumer) {
        // Each call adds one more subscription; none are disposed in the code shown.
        this.onLeftSelectSubject.subscribe(consumer);
        return this;
    }

    public DoublePickerElement<Left, Right> onLeftChanged(Consumer<? super Left> consumer) {
        this.leftValueChangedSubject.subscribe(consumer);
        return this;
    }

    @Override
    public String getDisplayValue() {
        return super.getDisplayValue();
    }

    /**
     * Builds the picker from the current lists, shows it, then restores the selection from the
     * stored value; for example, a stored left equal to the third left item selects position 2.
     */
    private void showDoublePicker() {
        this.doublePicker = new DoublePicker(this.getContext(),
                this.convertToStringOptions(this.mLeftData, this.leftOptionToString),
                this.convertToStringOptions(this.mRightData, this.rightOptionToString),
                this,
                this);

        this.doublePicker.show();
        if (this.getValue() != null) {
            Integer leftIndex = this.mLeftData.indexOf(this.getValue().getL());
            if (leftIndex != -1) {
                this.doublePicker.setSelectedLeftPosition(leftIndex);
            } else {
                LogUtil.w("left value not found. tag: " + this.getTag() + "value: " + this.getValue());
            }
            // The right data may come only with the left-select event below.
            Integer rightIndex = this.mRightData == null ? -1 : this.mRightData.indexOf(this.getValue().getR());
            if (rightIndex != -1) {
                this.doublePicker.setSelectedRightPosition(rightIndex);
            } else {
                LogUtil.w("right value not found. tag: " + this.getTag() + "value: " + this.getValue());
            }
        } else {
            // With no stored value, the right column starts at position 0.
            this.doublePicker.setSelectedRightPosition(0);
        }
        // Fired after the picker is shown, so subscribers can load right options for the initial
        // left selection.
        this.onLeftSelectSubject.onNext(this);
    }

    /**
     * A null list yields an empty option list, so the picker can open before the right data
     * exists.
     */
    private <T> List<String> convertToStringOptions(List<T> data, Convert<T, String> converter) {
        List<String> stringList = new ArrayList<>();
        // 右侧数据可能在选择左侧后才设置
        if (data == null) {
            return stringList;
        }
        for (T item : data) {
            stringList.add(converter == null ? item.toString() : converter.apply(item));
        }
        return stringList;
    }

    @Override
    public void onLeftSelected(int position) {
        this.onLeftSelectSubject.onNext(this);
    }

    @Override
    public void onRightSelected(int position) {

    }

    /**
     * The left-changed event fires before the right check, so listeners hear of a new left even
     * when the picker stays open. It needs an existing value: on the first pick, with no stored
     * value, it does not fire.
     */
    @Override
    public void onClickSureCallback() {

        Left leftValue = this.getLeftValue();
        if (this.getValue() != null
                && (this.getValue().getL() == null || !this.getValue().getL().equals(leftValue))) {
            this.leftValueChangedSubject.onNext(leftValue);
        }

        // -1 means no right item is selected; the method returns without storing anything and
        // leaves the picker open.
        if (this.doublePicker.getSelectedRightPosition() == -1) {
            return;
        }
        // The right item comes from mRightData at the selected position, so the options shown must
        // match that list.
        this.setValue(DoubleValue.fromLR(leftValue, this.mRightData.get(this.doublePicker.getSelectedRightPosition())));
        this.doublePicker.dismiss();
    }

    @Override
    public void onDestroy() {
        // Dismisses any open picker and drops it, so the setters stop pushing options after
        // destruction.
        super.onDestroy();
        if (this.doublePicker != null) {
            this.doublePicker.dismiss();
            this.doublePicker = null;
        }
    }
}
