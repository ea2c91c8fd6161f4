/*
 * Maps a BankData record to its name for display; the result may be null.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.BankData

object BankNameConvert : Convert<BankData, String> {
    override fun apply(data: BankData): String? {
        return data.name
    }
}
