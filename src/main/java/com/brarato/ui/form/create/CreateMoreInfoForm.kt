/*
 * Builds the more-info section with a nationality picker over every stored CountryData, an
 * occupation picker over every stored JobData, and a free-text company field. Each element is
 * seeded from v, or from a fresh MoreInfoValue when v is null, and the list is installed with
 * form.replaceElements.
 */
package com.brarato.ui.form.create

import com.brarato.ext.getDefaultCountry
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.modules.contract.ui.fragment.model.MoreInfoValue
import com.brarato.service.entity.litepal.CountryData
import com.brarato.service.entity.litepal.JobData
import org.litepal.LitePal

class CreateMoreInfoForm {
    companion object {
        fun create(form: Form, v:MoreInfoValue?) {
            val value = v?: MoreInfoValue()
            val elements = mutableListOf<Element<*>>()

            //占位
            elements.add(Header.blank())

            val dataList = LitePal.findAll(CountryData::class.java)
            // A saved country takes priority. Otherwise getDefaultCountry(1) supplies the initial
            // selection.
            val defaultData = value.countryData ?: getDefaultCountry(1)
            //国籍
            elements.add(
                PickerElement
                    .createInstance<CountryData>("country")
                    .setOptions(dataList)
                    .setOptionToString(CountryToString)
                    .setValue(defaultData)
                    .setTitle("国籍")
            )
            //工作

            val jobDataList = LitePal.findAll(JobData::class.java)
            // A saved job takes priority. Otherwise the first JobData accepted by JobDataFilter is
            // used, or null when none matches or the table is empty.
            val job = value.jobData?:jobDataList.asSequence().filter(JobDataFilter).elementAtOrNull(0)

            elements.add(
                PickerElement
                    .createInstance<JobData>("occupation")
                    .setOptions(jobDataList)
                    .setOptionToString(JobToString)
                    .setValue(value.jobData)
                    .setValue(job)
                    .setTitle("工作")
            )

            //单位
            elements.add(
                EditElement
                    .eText("company")
                    .setHint("选填")
                    .setValue(value.company)
                    .setTitle("单位")
            )
            form.replaceElements(elements)
        }
    }
}
