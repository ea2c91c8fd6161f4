/*
 * Extracts the employee id held by an employee element, giving null when no employee is chosen.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.response.Employee

/**
 * 取出元素项Id
 */
object EmployeeElementIdConvert : Convert<Element<Employee>, Any> {
    override fun apply(element: Element<Employee>): Int? {
        return element.value?.employeeId
    }
}
