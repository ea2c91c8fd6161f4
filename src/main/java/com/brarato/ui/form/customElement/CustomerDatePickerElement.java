/*
 * A static factory builds the move-out date picker. The contract start sets the earliest date that
 * can be picked, and the contract end is shown as the hint until a date is chosen.
 */
package com.brarato.ui.form.customElement;

import com.brarato.base.utils.DateConvertUtils;
import com.brarato.base.utils.EmptyUtils;
import com.brarato.form.model.DatePickerElement;

/**
 * 退租结算表单中的日期项
 */
public final class CustomerDatePickerElement {
    private CustomerDatePickerElement() {
    }

    /**
     * 退租日期, 不早于合同开始日期
     *
     * @param rentStart 合同开始日期 yyyy-MM-dd
     * @param rentEnd   合同结束日期 yyyy-MM-dd
     */
    public static DatePickerElement createRentEnd(String rentStart, String rentEnd) {
        DatePickerElement element = DatePickerElement.createInstance("rentEnd");
        // An empty start date leaves the picker with no lower bound and is never passed to the
        // parser.
        if (EmptyUtils.isNotEmpty(rentStart)) {
            element.setMiniDate(DateConvertUtils.stringToDate(rentStart, "yyyy-MM-dd"));
        }
        // With no contract end, the placeholder is the plain prompt. Otherwise it names the
        // contract end date.
        element.setNoValueDisplayText(EmptyUtils.isEmpty(rentEnd) ? "请选择" : "合同到期 " + rentEnd);
        element.setTitle("退租日期");
        return element;
    }
}
