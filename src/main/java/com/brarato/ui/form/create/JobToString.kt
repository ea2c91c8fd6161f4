/*
 * Turns a job record into its option text: its name alone.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.JobData

object JobToString : Convert<JobData, String> {
    override fun apply(data: JobData): String = data.name
}
