/*
 * Gives a country record's display text: its country name, nothing else.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.CountryData

object CountryToString : Convert<CountryData, String> {
    override fun apply(data: CountryData): String = data.countryName
}
