/*
 * Turns a document-type record into its option text, which is its name alone.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdCardTypeData

object IdCardTypeToString : Convert<IdCardTypeData, String> {
    override fun apply(data: IdCardTypeData): String = data.name
}
