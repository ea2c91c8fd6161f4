package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert

class TagNameConvert(private val strTagId: List<String>, private val tagId: List<Int?>) : Convert<Int?, String> {
    override fun apply(integer: Int?): String {

        // The two lists run in parallel. The value must appear in tagId, or the index is -1 and
        // this throws.
        return strTagId[tagId.indexOf(integer)]
    }
}
