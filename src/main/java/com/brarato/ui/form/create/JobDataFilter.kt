package com.brarato.ui.form.create

import com.brarato.service.entity.litepal.JobData

/** The default job, occupation 32, the one bookings are sent with. */
object JobDataFilter : (JobData) -> Boolean {
    override fun invoke(data: JobData) = data.jobId == 32
}
