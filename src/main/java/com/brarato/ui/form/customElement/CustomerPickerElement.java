/*
 * Static factories build the pickers of the move-out settlement form, each with its tag, options,
 * option label and, for entity options, the id that is submitted. Entity pickers submit a
 * one-entry map from the element's tag to the selected entity's id, or to null when nothing is
 * picked, built by the shared map helper. Options come from the arguments, the UserManager
 * singleton or the LitePal database. Some pickers are given a starting value through
 * setValueWithOutValueChange.
 */
package com.brarato.ui.form.customElement;

import com.brarato.common.UserManager;
import com.brarato.form.model.PickerElement;
import com.brarato.service.entity.litepal.BankData;
import com.brarato.service.entity.litepal.IdentifiableModel;
import com.brarato.service.entity.response.Employee;

import org.litepal.LitePal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 退租结算表单中的选择项
 */
public final class CustomerPickerElement {
    private CustomerPickerElement() {
    }

    /**
     * 退租类型
     */
    public static PickerElement<Integer> createRentConType() {
        // The options are the integer codes themselves; only their labels are translated below.
        PickerElement<Integer> element = PickerElement.createInstance("rentConType").setOptions(Arrays.asList(1, 5, 10, 15));
        element.setOptionToString(type -> {
            switch (type) {
                case 5:
                    return "违约退租";
                case 10:
                    return "转租";
                case 15:
                    return "换房";
                // Any code not listed, including 1, is labelled as a normal move-out.
                default:
                    return "正常退租";
            }
        }).setTitle("退租类型");
        return element;
    }

    /**
     * 退租是否带装修: 1 是, 2 否
     */
    public static PickerElement<Integer> createDecorateFlag() {
        PickerElement<Integer> element = PickerElement.createInstance("decorateFlag").setOptions(Arrays.asList(1, 2));
        // Any value other than 1 is shown as 否.
        element.setOptionToString(flag -> flag == 1 ? "是" : "否").setTitle("退租带装修");
        return element;
    }

    /**
     * 支付方式, 提交其 id
     */
    public static PickerElement<IdentifiableModel> createReceType(List<IdentifiableModel> receTypes) {
        PickerElement<IdentifiableModel> element = PickerElement.createInstance("receType").setOptions(receTypes);
        element.setOptionToString(IdentifiableModel::getDescription)
                .setValueToServer(e -> map(e.getTag(), e.getValue() == null ? null : e.getValue().getID()))
                .setTitle("支付方式");
        // A null or empty list leaves the picker with no value and avoids failing on get(0).
        // Otherwise the first payment method is preselected.
        if (receTypes != null && !receTypes.isEmpty()) {
            element.setValueWithOutValueChange(receTypes.get(0));
        }
        return element;
    }

    /**
     * 经办人, 默认为当前员工, 提交其 employeeId
     */
    public static PickerElement<Employee> createApplyUserId() {
        // The options are the employees held by UserManager, and the default employee is
        // preselected.
        PickerElement<Employee> element = PickerElement.createInstance("applyUserId").setOptions(UserManager.getInstance().getEmployees());
        element.setOptionToString(Employee::getFullDesc)
                .setValueToServer(e -> map(e.getTag(), e.getValue() == null ? null : e.getValue().getEmployeeId()))
                .setValueWithOutValueChange(UserManager.getInstance().getDefaultEmployee())
                .setTitle("经办人");
        return element;
    }

    /**
     * 银行, 提交其 bankId
     */
    public static PickerElement<BankData> createBankId() {
        // Banks are read from the local LitePal store each time this is built, so an empty store
        // gives an empty picker. The field is optional and shows 选填 while empty.
        PickerElement<BankData> element = PickerElement.createInstance("bankId").setOptions(LitePal.findAll(BankData.class));
        element.setOptionToString(BankData::getName)
                .setValueToServer(e -> map(e.getTag(), e.getValue() == null ? null : e.getValue().getBankId()))
                .setNoValueDisplayText("选填")
                .setTitle("银行");
        return element;
    }

    /**
     * Builds the single-key map that the entity pickers submit; e.g. tag bankId with bank id 3
     * gives {bankId=3}. A null value stays in the map as an entry with a null value.
     */
    private static HashMap<String, Object> map(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
