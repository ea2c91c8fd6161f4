/*
 * Carries nationality, job and employer as one form value. It is either empty or built from a
 * CreateMoreInfoForm value map. toServer sends the chosen country and job only as their ids, plus
 * the company text, and skips any null field.
 */
package com.brarato.modules.contract.ui.fragment.model

import com.brarato.form.helper.FormValue
import com.brarato.service.entity.litepal.CountryData
import com.brarato.service.entity.litepal.JobData
import java.io.Serializable

/** Nationality, job and employer, edited in MoreInfoFragment. */
class MoreInfoValue : FormValue, Serializable {
    var countryData: CountryData? = null
    var jobData: JobData? = null
    var company: String? = null

    constructor()

    /** Built from the values of CreateMoreInfoForm. */
    constructor(values: Map<String, Any?>) {
        countryData = values["country"] as CountryData?
        jobData = values["occupation"] as JobData?
        company = values["company"] as String?
    }

    override fun toServer(): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        countryData?.let { map["country"] = it.countryId }
        jobData?.let { map["occupation"] = it.jobId }
        company?.let { map["company"] = it }
        return map
    }

    /**
     * Shows "已填写" once any field is set. An empty company string counts as unset, so with
     * everything else null the result is "".
     */
    override fun toString() = if (countryData == null && jobData == null && company.isNullOrEmpty()) "" else "已填写"
}
