/*
 * Form element that picks one entry from each of three linked option lists and stores the result
 * as a TripleValue. A click builds a TreblePicker from the three lists turned into labels. It
 * preselects the positions of the current value, or left position 0 when there is none, then emits
 * on the left and center subjects. Subscribers can then load dependent lists through setCenterData
 * and setRightData, which also refresh an open picker. Changing the left column resets center and
 * right to 0; changing center resets right. Confirming stores the three chosen entries and closes
 * the dialog.
 */
package com.brarato.form.model;

import com.brarato.base.utils.LogUtil;
import com.brarato.dialog.bottom_dialog.picker.PickerDialog;
import com.brarato.dialog.bottom_dialog.picker.TreblePicker;
import com.brarato.form.model.helpers.Convert;
import com.brarato.form.model.helpers.TripleValue;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级联动选择器
 *
 * @param <Left>
 * @param <Center>
 * @param <Right>
 */
public class TreblePickerElement<Left, Center, Right> extends BasePickerElement<
        TripleValue<Left, Center, Right>> implements PickerDialog.ClickSureCallback, TreblePicker.PickerCallback {

    /**
     * Option lists for each column; the picker's selected positions index straight into these, so
     * each list must stay aligned with the labels the picker shows.
     */
    private List<Left> mLeftData;
    private List<Center> mCenterData;
    private List<Right> mRightData;

    /**
     * Optional label functions per column; when one is null, convertToStringOptions falls back to
     * toString() for that column.
     */
    private Convert<Left, String> leftOptionToString;
    private Convert<Center, String> centerOptionToString;
    private Convert<Right, String> rightOptionToString;


    /**
     * Shared picker state: replaced on every click by showTriplePicker and cleared in onDestroy.
     * The data setters push options into it only while it is non-null.
     */
    private TreblePicker treblePicker;


    /**
     * Emits this element after the picker opens and whenever the left column changes, so
     * subscribers can load center options matching getLeftValue().
     */
    private final PublishSubject<TreblePickerElement<Left, Center, Right>> onLeftSelectSubject =
            PublishSubject.create();

    /**
     * Emits after the picker opens and on any left or center change, so subscribers can load right
     * options matching getCenterValue().
     */
    private final PublishSubject<TreblePickerElement<Left, Center, Right>> onCenterSelectSubject =
            PublishSubject.create();


    private TreblePickerElement(final String tag, List<Left> left) {
        super(tag, TreblePickerElement.class.getSimpleName().hashCode());
        mLeftData = left;
        // Each click creates a fresh picker, replacing any earlier instance.
        this.onClick(__ -> this.showTriplePicker());
    }

    public static <L, C, R> TreblePickerElement<L, C, R> createInstance(final String tag,
                                                                        List<L> left) {
        return new TreblePickerElement<>(tag, left);
    }

    /**
     * Stores the list and, if a picker exists, relabels it with the current center converter and
     * replaces the picker's center column.
     */
    public TreblePickerElement<Left, Center, Right> setCenterData(List<Center> centerData) {
        mCenterData = centerData;
        if (treblePicker != null) {
            treblePicker.setCenterData(
                    convertToStringOptions(centerData, centerOptionToString));
        }
        return this;
    }

    public TreblePickerElement<Left, Center, Right> setRightData(List<Right> rightData) {
        mRightData = rightData;
        if (treblePicker != null) {
            treblePicker.setRightData(convertToStringOptions(rightData, rightOptionToString));
        }
        return this;
    }

    /**
     * Returns null before the first click or when there is no left data; otherwise maps the
     * picker's selected left position into mLeftData.
     */
    public Left getLeftValue() {
        if (treblePicker == null || mLeftData == null) {
            return null;
        }
        return mLeftData.get(treblePicker.getSelectedLeftPosition());
    }

    public Center getCenterValue() {
        if (treblePicker == null || mCenterData == null) {
            return null;
        }
        return mCenterData.get(treblePicker.getSelectedCenterPosition());
    }

    public TreblePickerElement<Left, Center, Right> setLeftOptionToString(
            Convert<Left, String> leftOptionToString) {
        this.leftOptionToString = leftOptionToString;
        return this;
    }

    /**
     * Unlike setRightOptionToString, this does not refresh an open picker; the converter takes
     * effect on the next build or setCenterData call.
     */
    public TreblePickerElement<Left, Center, Right> setCenterOptionToString(
            Convert<Center, String> centerOptionToString) {
        this.centerOptionToString = centerOptionToString;
        return this;
    }

    public TreblePickerElement<Left, Center, Right> setRightOptionToString(
            Convert<Right, String> rightOptionToString) {
        this.rightOptionToString = rightOptionToString;
        if (treblePicker != null) {
            treblePicker.setRightData(convertToStringOptions(mRightData, rightOptionToString));
        }
        return this;
    }

    public TreblePickerElement<Left, Center, Right> onLeftSelected(
            Consumer<? super TreblePickerElement<Left, Center, Right>> consumer) {
        this.onLeftSelectSubject.subscribe(consumer);
        return this;
    }

    public TreblePickerElement<Left, Center, Right> onCenterSelected(
            Consumer<? super TreblePickerElement<Left, Center, Right>> consumer) {
        this.onCenterSelectSubject.subscribe(consumer);
        return this;
    }

    @Override
    public String getDisplayValue() {
        return super.getDisplayValue();
    }

    /**
     * All three lists must be non-null at click time, because convertToStringOptions iterates each
     * one.
     */
    private void showTriplePicker() {
        treblePicker = new TreblePicker(getContext(),
                convertToStringOptions(mLeftData, leftOptionToString),
                convertToStringOptions(mCenterData, centerOptionToString),
                convertToStringOptions(mRightData, rightOptionToString),
                this, this);

        treblePicker.show();
        // With a current value, each part is looked up by equals in its own list; a part that is
        // not found leaves that column as the picker set it and logs a warning.
        if (getValue() != null) {
            Integer index = mLeftData.indexOf(getValue().getL());
            if (index != -1) {
                treblePicker.setSelectedLeftPosition(index);
            } else {
                LogUtil.w("left value not found. tag: " + getTag() + "value: " + getValue());

            }

            index = mCenterData.indexOf(getValue().getC());
            if (index != -1) {
                treblePicker.setSelectedCenterPosition(index);
            } else {
                LogUtil.w("center value not found. tag: " + getTag() + "value: " + getValue());
            }

            index = mRightData.indexOf(getValue().getR());
            if (index != -1) {
                treblePicker.setSelectedRightPosition(index);
            } else {
                LogUtil.w("right value not found. tag: " + getTag() + "value: " + getValue());
            }
        } else {
            treblePicker.setSelectedLeftPosition(0);
        }

        // Emitting after preselection lets subscribers load center and right lists that match the
        // positions just chosen.
        onLeftSelectSubject.onNext(this);
        onCenterSelectSubject.onNext(this);
    }


    /**
     * Builds labels in list order so label i belongs to option i, using convert when set and
     * toString() otherwise.
     */
    private <T> List<String> convertToStringOptions(List<T> options, Convert<T, String> convert) {
        List<String> stringOptions = new ArrayList<>();
        for (T o : options) {
            stringOptions.add(convert == null ? o.toString() : convert.apply(o));
        }
        return stringOptions;
    }


    @Override
    public void onRightSelected(int position) {
    }

    /**
     * A center or right position of -1 returns early, so the dialog stays open and the value is
     * unchanged. For example, positions 2, 0, 1 store mLeftData[2], mCenterData[0] and
     * mRightData[1].
     */
    @Override
    public void onClickSureCallback() {
        Left left = getLeftValue();
        if (treblePicker.getSelectedCenterPosition() == -1) {
            return;
        }
        Center center = mCenterData.get(treblePicker.getSelectedCenterPosition());

        if (treblePicker.getSelectedRightPosition() == -1) {
            return;
        }
        Right right = mRightData.get(treblePicker.getSelectedRightPosition());
        setValue(TripleValue.fromLCR(left, center, right));
        treblePicker.dismiss();
    }

    /**
     * Dependent columns are reset to their first entries before emitting, so subscribers start
     * from position 0 in the center and right lists.
     */
    @Override
    public void onLeftSelected(int position) {
        treblePicker.setSelectedCenterPosition(0);
        treblePicker.setSelectedRightPosition(0);
        this.onLeftSelectSubject.onNext(this);
        this.onCenterSelectSubject.onNext(this);
    }

    @Override
    public void onCenterSelected(int position) {
        treblePicker.setSelectedRightPosition(0);
        this.onCenterSelectSubject.onNext(this);
    }

    /**
     * Closes any open picker and drops it, so the getters return null afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (treblePicker != null) {
            treblePicker.dismiss();
            treblePicker = null;
        }
    }
}
