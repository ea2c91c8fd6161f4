/*
 * Kotlin helpers: one validates a Form and shows the first error message, the other makes an
 * element submit exactly one name-value pair built from two converters.
 */
package com.brarato.form.ext

import com.brarato.base.utils.ext.showMsg
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert

/**
 * 校验表单, 未通过时提示第一条错误信息
 *
 * @return 未通过校验时为 true
 */
fun Form.extIsNotValid(): Boolean {
    val messages = isValidForm()
    if (messages.isEmpty()) return false
    showMsg(messages[0])
    return true
}

/**
 * 以 convert 的结果为参数名, merge 的结果为参数值提交
 */
fun <T> Element<T>.extValueToServer(convert: Convert<Element<T>, String>, merge: Convert<Element<T>, out Any?>): Element<T> {
    return setValueToServer { hashMapOf(convert.apply(it) to merge.apply(it)) }
}
