/*
 * Maps an employee to its fullDesc text for display, with no null handling of its own.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.response.Employee

/**
 * 取出员工完整描述
 */
object EmployeeFullDescConvert : Convert<Employee, String> {
    override fun apply(employee: Employee): String {
        return employee.fullDesc
    }
}
