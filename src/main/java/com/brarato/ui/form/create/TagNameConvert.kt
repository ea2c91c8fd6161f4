package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert

class TagNameConvert(private val tagNames: List<String>, private val tagIds: List<Int?>) : Convert<Int?, String> {
    override fun apply(integer: Int?): String {

        // The two lists run in parallel. The value must appear in tagIds, or the index is -1 and
        // this throws.
        return tagNames[tagIds.indexOf(integer)]
    }
}
