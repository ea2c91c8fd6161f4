/*
 * Reads the tag string of an employee element and ignores the employee it holds; the result may be
 * null.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.response.Employee

/**
 * 元素对应标签
 */
object EmployeeElementTagConvert : Convert<Element<Employee>, String> {
    override fun apply(element: Element<Employee>): String? {
        return element.getTag()
    }
}
